/*
 * Logs in a user holding 12345 coins and waits for the Me tab to show 123.45, coins divided by 100
 * with two decimals. It then raises the server balance to 20000 and opens the wallet. The wallet
 * must show 200.00, so it reads the balance from the server again rather than reusing the Me tab's
 * value. The first of four recharge options, 10.00 coins for ¥1.00, is paid with Alipay, which
 * fails with a toast, and neither the shown balance nor the server's changes.
 */
package property;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.app.main.MainActivity;
import com.dravivan.app.personalcenter.MeTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The wallet, opened from the Me tab, shows the balance the server holds and what can be recharged;
 *  a recharge goes to Alipay, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Test
    public void walletShowsTheBalance() throws Exception {
        StubServer.start();
        int id = StubServer.addUser("13900000023", "secret23", "Dan");
        StubServer.setCoins(id, 12345);
        final MainActivity main = MeTabTest.meTab("13900000023", "secret23");
        // The balance arrives asynchronously after login, so the test idles until it is shown.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return MeTabTest.text(main, R.id.tvUCoinCount).equals("123.45");
            }
        });
        // coins bought meanwhile
        StubServer.setCoins(id, 20000);
        main.findViewById(R.id.llWallet).performClick();
        final Activity wallet = UiTestSupport.next(main);
        // Waits for both the balance and the recharge grid, which may fill at different times.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return MeTabTest.text(wallet, R.id.tv_balance).equals("200.00")
                        && ((GridView) wallet.findViewById(R.id.gv_recharge)).getAdapter().getCount() > 0;
            }
        });
        GridView recharges = (GridView) wallet.findViewById(R.id.gv_recharge);
        assertEquals(4, recharges.getAdapter().getCount());
        // Builds the first row directly from the adapter, with no recycled view.
        View first = recharges.getAdapter().getView(0, null, recharges);
        assertEquals("10.00", ((TextView) first.findViewById(R.id.tvXhCoin)).getText().toString());
        assertEquals("¥1.00", ((TextView) first.findViewById(R.id.tvRMB)).getText().toString());

        // the first amount, paid with Alipay (the default): unpaid, the balance stays
        recharges.performItemClick(first, 0, 0);
        // Confirms the payment dialog that the grid tap opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confim_btn).performClick();
        UiTestSupport.toastShown("支付失败");
        assertEquals("200.00", MeTabTest.text(wallet, R.id.tv_balance));
        // The server balance is checked too, so a shown value that was changed only on screen
        // would not pass.
        assertEquals(20000, StubServer.coins(id));
    }
}
