/*
 * Collects a user's contact details and a comment, then posts a call-back request. setupToolbar
 * prefills the name, the first phone and first email contacts from the session's user info, and
 * the comment passed in. It then shows either the free comment field or the question checkboxes,
 * depending on isQuestions. sendRequest builds the comment and sends it with bundleId through
 * callInteractor, and onRequestSent disables the send button once a result arrives.
 */
package ru.melritra.pandora.ui.pandoraservices;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.textfield.TextInputLayout;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.interactor.impl.params.sputnik.PostBackCallParam;
import ru.melritra.pandora.model.domains.types.Contact;

import unnamed.PostBackCallInteractor;

public class RequestCallActivity extends BaseActivity {


    EditText nameField;

    EditText emailField;

    EditText phoneField;

    EditText messageField;

    EditText commentField;

    TextView sendButton;

    TextInputLayout commentInputLayout;

    LinearLayout questionsLayout;

    AppCompatCheckBox firstQuestionBox;

    AppCompatCheckBox secondQuestionBox;

    AppCompatCheckBox thirdQuestionBox;


    PostBackCallInteractor callInteractor;

    /**
     * Preset comment text, set from the intent extras by the subclass before the views are
     * rendered.
     */
    String comment;

    /**
     * Chooses between the three question checkboxes and the free comment field, both when
     * rendering and when sending.
     */
    boolean isQuestions;

    Integer bundleId;

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        nameField.setText(sessionManager.getUserInfo().getUserName());

        String phone = null;
        String email = null;

        // Only the first contact of each type is kept, because later matches find the variable
        // already set; if none match, the field is given null.
        for (Contact c : sessionManager.getUserInfo().getContacts()) {
            if (c.getType() == PandoraConstants.PHONE_CALL_CONTACT_TYPE && phone == null)
                phone = c.getValue();

            if (c.getType() == PandoraConstants.EMAIL_CONTACT_TYPE && email == null)
                email = c.getValue();
        }

        emailField.setText(email);
        phoneField.setText(phone);
        commentField.setText(comment);

        commentInputLayout.setVisibility(isQuestions ? View.GONE : View.VISIBLE);
        questionsLayout.setVisibility(isQuestions ? View.VISIBLE : View.GONE);

    }

    /**
     * In question mode the labels of checked boxes are joined in box order with no separator, so
     * checking the first and third boxes, labelled A and C, gives "AC"; otherwise the free comment
     * text is sent.
     */
    public void sendRequest() {
        StringBuilder commentBuilder = new StringBuilder();
        if (isQuestions) {
            if (firstQuestionBox.isChecked()) commentBuilder.append(firstQuestionBox.getText().toString());
            if (secondQuestionBox.isChecked()) commentBuilder.append(secondQuestionBox.getText().toString());
            if (thirdQuestionBox.isChecked()) commentBuilder.append(thirdQuestionBox.getText().toString());
        } else commentBuilder.append(commentField.getText().toString());




        callInteractor.execute(new PostBackCallParam(bundleId, nameField.getText().toString(),
                emailField.getText().toString(), phoneField.getText().toString(), messageField.getText().toString(), commentBuilder.toString()),
                result -> onRequestSent());

    }

    public void onRequestSent() {
        showSnackbar(getString(R.string.pandora_vip_request_send));
        sendButton.setEnabled(false);
        sendButton.setAlpha(0.2f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection follows the parent onCreate; callInteractor is first used in sendRequest or
        // onDestroy, both after creation.
        super.onCreate(savedInstanceState);
        PandoraApplication.getAppComponent().inject(this);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        callInteractor.unsubscribe();
    }
}
