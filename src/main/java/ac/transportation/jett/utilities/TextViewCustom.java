/*
 * A TextView built on AppCompatTextView that adds nothing beyond its parent's behavior.
 */
package ac.transportation.jett.utilities;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewCustom extends AppCompatTextView {

    public TextViewCustom(Context context) {
        super(context);
    }

}
