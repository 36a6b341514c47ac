// Stand-in for the FirebaseUI Auth sign-in screen, which is not served here: a name field and a
// "Sign in" button that signs a local user in through the FirebaseAuth stand-in and returns RESULT_OK;
// Back returns RESULT_CANCELED.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;

public class StandInSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EditText name = new EditText(this);
        name.setHint("Name");
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(view -> {
            FirebaseAuth.getInstance().signInLocally(name.getText().toString());
            setResult(RESULT_OK);
            finish();
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(name);
        layout.addView(signIn);
        setContentView(layout);
    }
}
