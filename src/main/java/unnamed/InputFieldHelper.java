package unnamed;

import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

/**
 * Number fields of the forms: digits only, few enough to make an int.
 */
public final class InputFieldHelper {

    private InputFieldHelper() {
    }

    public static void configure(EditText field) {
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
    }
}
