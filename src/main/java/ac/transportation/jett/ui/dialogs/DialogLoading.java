package ac.transportation.jett.ui.dialogs;

import ac.transportation.jett.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import java.util.Objects;

/**
 * A spinner shown while a request runs. It cannot be cancelled by the user; callers dismiss it,
 * which does nothing when it is not showing.
 */
public class DialogLoading extends Dialog {

    public DialogLoading(Context context) {
        super(context);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_loading);
    }
}
