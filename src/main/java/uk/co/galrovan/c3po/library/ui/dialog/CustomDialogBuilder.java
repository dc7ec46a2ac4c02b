/*
 * AlertDialog builder that swaps the stock dialog body for an inflated layout and edits its title,
 * message, icon, divider and content panel directly. The constructor inflates the layout and
 * caches its views. The setters write into those views and return this builder for chaining. show
 * hides the title area when the title is empty, then lets the base builder create and show the
 * dialog.
 */
package uk.co.galrovan.c3po.library.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.galrovan.droid.library.R;

public class CustomDialogBuilder extends AlertDialog.Builder {

    private View _dialogView;
    private TextView _title;
    private TextView _message;
    private ImageView _icon;
    private View _divider;

    public CustomDialogBuilder(Context context) {
        super(context);

        // Inflated with no parent; setView makes it the dialog's whole content, and the overridden
        // setters below bypass the base builder's own title and message.
        _dialogView = View.inflate(context, R.layout.activity_custom_dialog_layout, null);
        setView(_dialogView);

        _title = (TextView) _dialogView.findViewById(R.id.custom__alert_alertTitle);
        _message = (TextView) _dialogView.findViewById(R.id.custom__alert_message);
        _icon = (ImageView) _dialogView.findViewById(R.id.custom__alert_icon);
        _divider = _dialogView.findViewById(R.id.custom__alert_titleDivider);
    }

    public CustomDialogBuilder setDividerColor(int color) {
        _divider.setBackgroundColor(color);
        return this;
    }

    @Override
    public CustomDialogBuilder setTitle(CharSequence text) {
        _title.setText(text);
        return this;
    }

    public CustomDialogBuilder setTitleColor(int color) {
        _title.setTextColor(color);
        return this;
    }

    @Override
    public CustomDialogBuilder setMessage(int textResId) {
        _message.setText(textResId);
        return this;
    }

    @Override
    public CustomDialogBuilder setMessage(CharSequence text) {
        _message.setText(text);
        return this;
    }

    @Override
    public CustomDialogBuilder setIcon(int drawableResId) {
        _icon.setImageResource(drawableResId);
        return this;
    }

    @Override
    public CustomDialogBuilder setIcon(Drawable icon) {
        _icon.setImageDrawable(icon);
        return this;
    }

    /**
     * Each call inflates another view and appends it to the custom panel, so repeated calls stack
     * layouts.
     */
    public CustomDialogBuilder setCustomView(int resId, Context context) {
        View customView = View.inflate(context, resId, null);
        FrameLayout customPanel = (FrameLayout) _dialogView.findViewById(R.id.custom__alert_customPanel);
        customPanel.addView(customView);
        return this;
    }

    @Override
    public AlertDialog show() {
        // Checked only at show time, so setTitle must come before show for the top panel to stay
        // visible.
        if (_title.getText().equals("")) {
            _dialogView.findViewById(R.id.custom__alert_topPanel).setVisibility(View.GONE);
        }
        return super.show();
    }
}
