/*
 * Exercises the real-name and minor-protection rules: the identity form and its round trip to the
 * game, age from the identity number, the play-time window and the spend limits. clockAt moves the
 * local clock by swapping the default time zone, which restoreZone undoes after each test.
 */
package rentebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.velritor.extension.SxkGameSDK;

import rentebex.utils.AddictionUtils;
import sxk.game.sdk.R;

public class ComplianceTest extends GameHost {

    /**
     * Captured before any clockAt call so restoreZone can put back the real zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Makes the local time now the given weekday at hour:minute. */
    private static void clockAt(int dayOfWeek, int hour, int minute) {
        // Sets the wanted weekday and time in the current UTC week and turns its gap to now into a
        // fixed zone offset: now Tuesday 09:00 UTC with target Monday 10:00 gives minus 23 hours,
        // so local time reads Monday 10:00. A gap within a week fits the int cast.
        long now = System.currentTimeMillis();
        Calendar target = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        target.setTimeInMillis(now);
        target.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        target.set(Calendar.HOUR_OF_DAY, hour);
        target.set(Calendar.MINUTE, minute);
        TimeZone.setDefault(new SimpleTimeZone((int) (target.getTimeInMillis() - now), "test"));
    }

    private static int year() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Returns the dialog so tests can check its enabled state and press ok again.
     */
    private Dialog submit(String name, String id) throws Exception {
        SxkGameSDK.showAuthenticate();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.cdName)).setText(name);
        ((EditText) form.findViewById(R.id.cdId)).setText(id);
        form.findViewById(R.id.ok).performClick();
        return form;
    }

    /**
     * Pressing ok disables it and sends name and id as user_cdid_compliance; a non-empty answer is
     * toasted and re-enables the form, while an empty one closes it, marks the player verified and
     * sets the age from the birth year 1990 in the number.
     */
    @Test
    public void formSendsTheIdThenAnErrorReopensItAndSuccessVerifies() throws Exception {
        clockAt(Calendar.MONDAY, 10, 0);
        String id = "11010119900307" + "123X";
        Dialog form = submit("张三", id);
        assertFalse(form.findViewById(R.id.ok).isEnabled());
        JSONObject sent = new JSONObject(await("user_cdid_compliance"));
        assertEquals("张三", sent.getString("cdName"));
        assertEquals(id, sent.getString("cdId"));

        SxkGameSDK.completeCompliance("身份证号有误");
        assertEquals("身份证号有误", toastText());
        assertTrue(form.findViewById(R.id.ok).isEnabled());
        assertTrue(form.findViewById(R.id.cdId).isEnabled());
        assertFalse(ZSDK.getInstance().getIsAuthenticate());

        form.findViewById(R.id.ok).performClick();
        SxkGameSDK.completeCompliance("");
        assertFalse(form.isShowing());
        assertTrue(ZSDK.getInstance().getIsAuthenticate());
        assertEquals(year() - 1990, ZSDK.getInstance().getAuthenticationAge());
        assertNull(AddictionUtils.stopAlert);

        // stored verification: nothing opens
        SxkGameSDK.showAuthenticate();
        assertSame(form, ShadowDialog.getLatestDialog());
    }

    /**
     * The 15-digit form's two-digit year 99 is read as 1999. At Monday 20:30, age 15 with true
     * opens the reminder whose button ends the game.
     */
    @Test
    public void fifteenDigitIdReadsTheYearAs19xxAndAMinorIsStoppedOnAWeekday() throws Exception {
        clockAt(Calendar.MONDAY, 20, 30);
        ZSDK.getInstance().authenticate("110101" + "99" + "0307123", false);
        assertEquals(year() - 1999, ZSDK.getInstance().getAuthenticationAge());

        ZSDK.getInstance().authenticate(15, true);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", ((TextView) alert.findViewById(R.id.title)).getText().toString());
        final Button quit = alert.findViewById(R.id.close);
        assertEquals("确认并退出游戏", quit.getText().toString());
        assertExits(new Runnable() {
            public void run() {
                quit.performClick();
            }
        });
    }

    /**
     * isCanPlay answers 0 inside Friday to Sunday 20:00 to 20:59 and 5 outside; the refusals hit
     * each edge: a minute early, the end minute itself, and the right time on a Thursday.
     */
    @Test
    public void minorsPlayOnlyFridayToSundayFrom20To21() {
        ZSDK.getInstance().authenticate(15, false);
        int[][] allowed = {{Calendar.FRIDAY, 20, 0}, {Calendar.SATURDAY, 20, 59}, {Calendar.SUNDAY, 20, 30}};
        for (int[] time : allowed) {
            clockAt(time[0], time[1], time[2]);
            assertEquals(0, AddictionUtils.isCanPlay());
        }
        int[][] refused = {{Calendar.FRIDAY, 19, 59}, {Calendar.SATURDAY, 21, 0}, {Calendar.THURSDAY, 20, 30}};
        for (int[] time : refused) {
            clockAt(time[0], time[1], time[2]);
            assertEquals(5, AddictionUtils.isCanPlay());
        }
        ZSDK.getInstance().authenticate(18, false);
        assertTrue(AddictionUtils.cheakCanPlay());
    }

    /**
     * With age 12 and true a check repeats each minute; once the clock reads 21:00 the next check
     * opens the stop alert and schedules nothing more, leaving the looper idle.
     */
    @Test
    public void playTimeIsCheckedEveryMinuteUntilItEnds() {
        clockAt(Calendar.SATURDAY, 20, 30);
        ZSDK.getInstance().authenticate(12, true);
        assertNull(AddictionUtils.stopAlert);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNull(AddictionUtils.stopAlert);

        clockAt(Calendar.SATURDAY, 21, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(AddictionUtils.stopAlert != null);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    private static String canBuy(int age, int month, int amount) {
        ZSDK.getInstance().authenticate(age, false);
        return SxkGameSDK.cheakCanBuy(month, amount);
    }

    /**
     * No age means no buying. Limits: under 8 nothing; up to 15, 199 and 49 pass but 200 or 50
     * fail; 16 and 17, 399 and 99 pass but 400 or 100 fail; 18 is unlimited. A refusal shows the
     * reminder dialog.
     */
    @Test
    public void spendingLimitsByAge() {
        assertEquals("false", SxkGameSDK.cheakCanBuy(0, 1));
        assertEquals("true", canBuy(18, 100000, 5000));
        assertEquals("false", canBuy(7, 0, 1));
        assertEquals("true", canBuy(8, 199, 49));
        assertEquals("false", canBuy(15, 200, 1));
        assertEquals("false", canBuy(15, 0, 50));
        assertEquals("true", canBuy(16, 399, 99));
        assertEquals("false", canBuy(17, 400, 1));
        assertEquals("false", canBuy(17, 0, 100));
        assertEquals("温馨提示", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }
}
