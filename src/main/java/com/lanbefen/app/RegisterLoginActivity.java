/*
 * Checks the registration form in a fixed order: an email of at least 3 characters, then both
 * password fields filled, then both equal. The first check that fails shows its own alert and
 * stops there. Only when all three pass are the email and the hash of the password saved and the
 * next screen started.
 */
package com.lanbefen.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Stores the entered email and the hashed password in the "LanbeFen" preferences, then moves on to
 * number search. No server call happens here.
 */
public class RegisterLoginActivity extends Activity {
	private EditText email;
	private EditText password;
	private EditText passwordConfirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_login);
		
		email = findViewById(R.id.email);
		password = findViewById(R.id.password);
		passwordConfirm = findViewById(R.id.confirmPassword);
		Button register = findViewById(R.id.register);
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the length is checked, with no format check: "ab" fails, "a@b" passes.
				if (email.getText().length() < 3) {
					AlertDialog.Builder builder=new AlertDialog.Builder(RegisterLoginActivity.this);
					builder.setMessage("Email is Required");
					AlertDialog dialog=builder.create();
					dialog.show();
				} else if (password.getText().length() == 0 || passwordConfirm.getText().length() == 0) {
					AlertDialog.Builder builder=new AlertDialog.Builder(RegisterLoginActivity.this);
					builder.setMessage("Both password fields are required");
					AlertDialog dialog=builder.create();
					dialog.show();
				} else if (!password.getText().toString().equals(passwordConfirm.getText().toString())) {
					AlertDialog.Builder builder=new AlertDialog.Builder(RegisterLoginActivity.this);
					builder.setMessage("Passwords don't match");
					AlertDialog dialog=builder.create();
					dialog.show();
				} else {
					SharedPreferences prefs = getSharedPreferences("LanbeFen", Context.MODE_PRIVATE);
					String emailAddress = email.getText().toString();
					String plainPassword = password.getText().toString();
					// Each commit writes its own value at once, so the email is saved even if the
					// hash step that follows fails.
					prefs.edit().putString("email", emailAddress).commit();
					// Only the hash is kept; PhoneActivity reads it back under the same "password"
					// key.
					prefs.edit().putString("password", PasswordHelper.hashThis(plainPassword)).commit();
					Intent i = new Intent(RegisterLoginActivity.this, SearchForNumber.class);
					RegisterLoginActivity.this.startActivity(i);
				}
			}
			
		});
	}

}
