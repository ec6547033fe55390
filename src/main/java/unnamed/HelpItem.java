package unnamed;

import android.content.Intent;

import lombok.Value;

/**
 * A row of the help list: its icon (none when not above 0), title and optional subtitle, and what
 * it opens.
 */
@Value
public class HelpItem {

    int icon;

    int title;

    String subtitle;

    Intent intent;
}
