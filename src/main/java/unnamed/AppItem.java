package unnamed;

import android.content.pm.ApplicationInfo;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * An installed app in the list of apps whose notifications go to the watch, and whether it is
 * chosen.
 */
@Data
@AllArgsConstructor
public class AppItem {

    private boolean selected;
    private ApplicationInfo info;
}
