package property;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.app.main.MainActivity;
import com.dravivan.app.personalcenter.MeTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** J23: the wallet, opened from the Me tab, shows the balance the server holds and what can be recharged. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Test
    public void j23WalletShowsTheBalance() throws Exception {
        StubServer.start();
        int id = StubServer.addUser("13900000023", "secret23", "Dan");
        StubServer.setCoins(id, 12345);
        final MainActivity main = MeTabTest.meTab("13900000023", "secret23");
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return MeTabTest.text(main, R.id.tvUCoinCount).equals("123.45");
            }
        });
        // coins bought meanwhile
        StubServer.setCoins(id, 20000);
        main.findViewById(R.id.llWallet).performClick();
        final Activity wallet = UiTestSupport.next(main);
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return MeTabTest.text(wallet, R.id.tv_balance).equals("200.00")
                        && ((GridView) wallet.findViewById(R.id.gv_recharge)).getAdapter().getCount() > 0;
            }
        });
        assertEquals(4, ((GridView) wallet.findViewById(R.id.gv_recharge)).getAdapter().getCount());
    }
}
