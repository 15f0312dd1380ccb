/*
 * A main entry that runs its own start test under JUnit, then exits with 0 on success and 1
 * otherwise. The test builds MainActivity, waits for the database setup, and prints the title
 * followed by every row of the book list.
 */
package bible.Louis.segond.gratuit1910;

import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here: the application from the manifest, then
 * MainActivity once the database setup is done, and prints what the screen shows.
 * mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // A new install each time: the preferences are new on every run, so is the database.
        AppTest.deleteDatabase();
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Deleted again after the run, so later runs and the tests start without a database file.
        AppTest.deleteDatabase();
        // The exit code carries the test result to whatever launched this, and also ends any
        // threads still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.waitForSetup();

        ViewGroup content = activity.findViewById(android.R.id.content);
        ListAdapter rows = ((ListView) content.getChildAt(0)).getAdapter();
        System.out.println(activity.getTitle());
        for (int i = 0; i < rows.getCount(); i++) {
            System.out.println(rows.getItem(i));
        }
    }
}
