/*
 * Drives the SDK's first-run privacy consent flow and its helpers under Robolectric, using the
 * GameHost fixture's activity, event log and idle loop. permissionAccess either shows the consent
 * dialog, whose agree button is gated by a checkbox, or skips it and goes straight to the INTERNET
 * permission check, which ends in an inited event. Consent is kept in SharedObject under
 * agree_privacy_agreement, so later steps inside one test depend on what earlier steps stored.
 * Further tests cover the policy page dialogs, the lookup order between stored keys and manifest
 * meta-data, and how PermissionHelper handles request results.
 */
package rentebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.velritor.extension.SxkGameSDK;

import rentebex.permission.PermissionHelper;
import rentebex.permission.PermissionModel;
import rentebex.utils.SharedObject;
import sxk.game.sdk.R;

public class PrivacyTest extends GameHost {

    /**
     * Grants INTERNET at the application level, so paths that reach the permission check find it
     * already granted instead of requesting it.
     */
    private void grantInternet() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    /**
     * Robolectric keeps the most recently shown dialog, so after a label click this returns the
     * page dialog rather than the prompt.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Reads the URL that the dialog's WebView was last asked to load, as recorded by its
     * Robolectric shadow.
     */
    private static String loadedUrl(Dialog dialog) {
        return shadowOf((WebView) dialog.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void firstRunPromptIsGatedByTheCheckboxThenStoresConsentAndSendsInited() throws Exception {
        grantInternet();
        // With code 0 and nothing stored, the consent prompt is shown, and idle() lets the posted
        // dialog appear.
        SxkGameSDK.permissionAccess(0);
        idle();
        Dialog prompt = dialog();
        assertTrue(prompt.isShowing());
        assertEquals("个人信息保护指引", text(prompt, R.id.title));
        assertEquals("同意", text(prompt, R.id.close));
        assertEquals("不同意", text(prompt, R.id.cannel));

        // Agreeing while the checkbox is unticked only shows a toast. The prompt stays open, no
        // consent is recorded, and no event has been sent even after idle.
        prompt.findViewById(R.id.close).performClick();
        assertEquals("需要先同意《用户协议》与《隐私政策》内的所有内容", toastText());
        assertTrue(prompt.isShowing());
        assertFalse(ZSDK.getInstance().getIsAgreeToPrivacyAgreement());
        idle();
        assertTrue(events.isEmpty());

        ((CheckBox) prompt.findViewById(R.id.cheakbox)).setChecked(true);
        // With the box ticked, the same click closes the prompt, sends inited with an empty
        // message and stores consent as the integer 1.
        prompt.findViewById(R.id.close).performClick();
        assertFalse(prompt.isShowing());
        assertEquals("", await("inited"));
        assertEquals(1, SharedObject.getInt("agree_privacy_agreement"));
    }

    @Test
    public void declineClosesTheGame() {
        SxkGameSDK.permissionAccess(0);
        idle();
        final Dialog prompt = dialog();
        // Clicking decline leads to the exit path, so the click runs inside assertExits.
        // Afterwards the activity is finishing and consent is still unset.
        assertExits(new Runnable() {
            public void run() {
                prompt.findViewById(R.id.cannel).performClick();
            }
        });
        assertTrue(activity.isFinishing());
        assertFalse(ZSDK.getInstance().getIsAgreeToPrivacyAgreement());
    }

    @Test
    public void skipCasesGoStraightToThePermissionCheck() throws Exception {
        // code 1: consent given by the game; the permission is not granted yet, so it is requested.
        SxkGameSDK.permissionAccess(1);
        idle();
        assertNull(dialog());
        // There is no dialog and no event yet, because the flow is waiting on the INTERNET request
        // that the shadow activity recorded.
        assertEquals(Manifest.permission.INTERNET, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(events.isEmpty());

        // stored consent, permission granted: inited at once
        grantInternet();
        // With consent already stored and INTERNET now granted, code 0 skips the prompt and sends
        // inited at once.
        SxkGameSDK.permissionAccess(0);
        assertEquals("", await("inited"));
        assertNull(dialog());

        // disable_permission_prompt = yes, without consent
        SharedObject.removeKey("agree_privacy_agreement");
        // Setting disable_permission_prompt to yes skips the prompt even after the stored consent
        // is removed. events is cleared so that await sees a fresh inited.
        SharedObject.updateKey("disable_permission_prompt", "yes");
        events.clear();
        SxkGameSDK.permissionAccess(0);
        assertEquals("", await("inited"));
        assertNull(dialog());
    }

    @Test
    public void promptLabelsOpenTheBundledPages() {
        SxkGameSDK.permissionAccess(0);
        idle();
        Dialog prompt = dialog();
        // labels[i] and pages[i] are paired: each label click should open a page dialog with that
        // title, loading the named file from the app's assets.
        int[] labels = {R.id.user_label, R.id.private_label, R.id.sdk_label};
        String[][] pages = {{"游戏用户协议", "sxk_public.html"}, {"游戏隐私政策", "sxk_private.html"},
                {"第三方信息共享清单", "sxk_sdklist.html"}};
        for (int i = 0; i < labels.length; i++) {
            prompt.findViewById(labels[i]).performClick();
            idle();
            Dialog page = dialog();
            assertEquals(pages[i][0], text(page, R.id.title));
            assertEquals("file:///android_asset/" + pages[i][1], loadedUrl(page));
            // Each page's own close button dismisses it before the next label is clicked on the
            // prompt, which stays open.
            page.findViewById(R.id.close).performClick();
            assertFalse(page.isShowing());
        }
    }

    @Test
    public void pagesTakeTheGivenTitleAndTheStoredUrl() {
        // showPrivate takes its title from the argument and its URL from the stored SXK_PRIVATE
        // key, while openWebView uses both of its arguments directly.
        SharedObject.updateKey("SXK_PRIVATE", "https://example.test/private");
        SxkGameSDK.showPrivate("隐私");
        idle();
        assertEquals("隐私", text(dialog(), R.id.title));
        assertEquals("https://example.test/private", loadedUrl(dialog()));

        SxkGameSDK.openWebView("公告", "https://example.test/news");
        idle();
        assertEquals("公告", text(dialog(), R.id.title));
        assertEquals("https://example.test/news", loadedUrl(dialog()));
    }

    @Test
    public void storedValueComesBeforeManifestMetaData() throws Exception {
        // The mutable package info lets the test insert meta-data into the application info that
        // PackageManager returns.
        PackageInfo info = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName());
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("SXK_PUBLIC", "https://example.test/meta");
        assertEquals("https://example.test/meta", ZSDK.getInstance().getMetaDataKey("SXK_PUBLIC"));
        // Once the same key is stored in SharedObject, the stored value wins over the meta-data. A
        // key found in neither place yields null.
        SharedObject.updateKey("SXK_PUBLIC", "https://example.test/stored");
        assertEquals("https://example.test/stored", ZSDK.getInstance().getMetaDataKey("SXK_PUBLIC"));
        assertNull(ZSDK.getInstance().getMetaDataKey("SXK_PRIVATE"));
    }

    @Test
    public void aDeniedPermissionIsDroppedAndAnEmptyResultAnswersOnce() {
        grantInternet();
        // INTERNET is granted and READ_PHONE_STATE is not. The numbers are the request codes given
        // to each model.
        ArrayList<PermissionModel> list = new ArrayList<PermissionModel>(Arrays.asList(
                new PermissionModel("网络", Manifest.permission.INTERNET, "", 102),
                new PermissionModel("电话", Manifest.permission.READ_PHONE_STATE, "", 101)));
        PermissionHelper helper = new PermissionHelper(activity, list);
        // A one-element array, so the lambda can count calls to the apply listener.
        int[] answers = {0};
        helper.setOnApplyPermissionListener(() -> answers[0]++);
        helper.applyPermissions();
        // A denial for request 101 answers the listener once and leaves INTERNET as the first
        // entry in the list.
        helper.onRequestPermissionsResult(101, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(1, answers[0]);
        assertEquals(Manifest.permission.INTERNET, list.get(0).permission);
        // An empty permissions/results pair for the same code answers the listener a second time.
        helper.onRequestPermissionsResult(101, new String[0], new int[0]);
        assertEquals(2, answers[0]);
    }
}
