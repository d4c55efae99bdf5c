/*
 * Contact form that hands the typed message to an email app. The three option views get click
 * listeners built with this activity. envoyer uses the include flags to pick which option's text
 * becomes the subject, then opens a chooser for a mailto intent addressed to the contactMail
 * string.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradedor.saumo.R;
import com.dradedor.saumo.network.AppState;

public class ContactActivity extends Activity {

    TextView problemOption;
    TextView suggestionOption;
    TextView otherOption;
    private EditText messageField;

    /**
     * Problem is selected by default.
     */
    boolean includeProblem = true;
    boolean includeSuggestion = false;
    boolean includeOther = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        problemOption = (TextView)findViewById(R.id.problem);
        suggestionOption= (TextView)findViewById(R.id.suggestion);
        otherOption = (TextView)findViewById(R.id.autre);
        messageField = (EditText)findViewById(R.id.edit_contact);

        problemOption.setOnClickListener(new FirstTabClickListener(this));
        suggestionOption.setOnClickListener(new SecondTabClickListener(this));
        otherOption.setOnClickListener(new ThirdTabClickListener(this));

    }

    @Override
    protected void onResume(){
        super.onResume();
        if (AppState.restartApp(ContactActivity.this)) {
            return;
        }
    }

    public void retour(View view){
        onBackPressed();
    }

    /**
     * An empty message shows a centred toast and sends nothing.
     */
    public void envoyer(View view){
        if (messageField.getText() == null ||
            messageField.getText().toString() == null ||
            messageField.getText().toString().equals("")) {
                Toast toast = Toast.makeText(ContactActivity.this, "Veuillez renseigner un message",
                                             Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
        } else {
            Intent i;
            String object = null;
            // Later checks overwrite earlier ones, so if several flags are true the last of
            // problem, suggestion and other wins. If none is true, the subject extra is null.
            if (includeProblem) { object = problemOption.getText().toString(); }
            if (includeSuggestion) { object = suggestionOption.getText().toString(); }
            if (includeOther) { object = otherOption.getText().toString(); }

            // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the address comes
            // from the contactMail resource.
            i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
                           getResources().getString(R.string.contactMail),
                           null));
            i.putExtra(Intent.EXTRA_SUBJECT, object);
            i.putExtra(Intent.EXTRA_TEXT, messageField.getText().toString());
            startActivity(Intent.createChooser(i, "Envoyer email"));
        }
    }
}
