package app.screen;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Base activity that remembers the toolbar set as its support action bar.
 */
public abstract class ToolbarActivity extends AppCompatActivity {
    private Toolbar toolbar;
    
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        // Assigned after the super call, so it holds the last toolbar passed, including null.
        this.toolbar = toolbar;
    }
}
