/*
 * A plain Android dialog that inflates attachment_dialog when it is first created and wires that
 * layout's close button to dismiss.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.sun.math.R;

/**
 * Plain dialog shown from a chat reply's action button; its button closes it.
 */
public class AttachmentDialog extends Dialog {

    public AttachmentDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog runs onCreate on first show, so the close button only exists for findViewById
        // once this layout is set.
        setContentView(R.layout.attachment_dialog);
        findViewById(R.id.attachment_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
