/*
 * Shows the activity_test layout and does nothing else.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
