/*
 * Test screen that turns a comma-separated host list into URL prefixes and opens X5MainActivity
 * with them and a game key.
 */
package com.zalnevex.hyrbird.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.xzzaz1.pyw.R;

public class Test extends Activity {

    private EditText host;
    private EditText gamekey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        host = findViewById(R.id.host);
        gamekey = findViewById(R.id.gamekey);
    }

    public void jump(View view) {
        StringBuilder stringBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(host.getText().toString())) {

            String[] hostNames = host.getText().toString().split(",");
            for (int i = 0; i < hostNames.length; i++) {
                stringBuilder.append("https://");
                stringBuilder.append(hostNames[i]);
                stringBuilder.append("/iosUrl/");
                stringBuilder.append(",");
            }
        }
        // An empty host field leaves the builder empty, so nothing is launched and this screen
        // stays open.
        if (TextUtils.isEmpty(stringBuilder.toString())) {
            return;
        }
        Intent intent = new Intent(this, X5MainActivity.class);
        intent.putExtra("host", stringBuilder.toString());

        // An empty key field falls back to the fixed default key.
        intent.putExtra("gamekey", TextUtils.isEmpty(gamekey.getText().toString()) ? "123456abc" : gamekey.getText().toString());


        startActivity(intent);
        // Closes this screen, so back from X5MainActivity does not return here.
        finish();
    }
}
