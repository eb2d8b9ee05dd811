/*
 * Lets the user pick an alert sound from a single-choice list and stores the chosen row index as
 * an int under key "ring" in the private preferences file "ring". Row 0 previews the app's raw
 * sound resource through SoundUtil, and row n > 0 previews system notification ringtone n - 1
 * through RingtoneManager. Save writes the checked row and closes the screen, while the left icon
 * closes it without saving. Any preview is stopped in onPause, and the ringtone cursor is closed
 * in onDestroy.
 */
package com.dravivan.app.settings.soundsettings;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.SoundUtil;
import com.dravivan.commonlibs.widget.TitleModule;

public class SoundSettingsActivity extends BaseActivity {


    /**
     * Its checked position, not the adapter's map, is what Save persists.
     */
    ListView listView;
    /**
     * Notification-type manager whose row indexes are list positions shifted down by one.
     */
    private RingtoneManager rm;
    /**
     * Set only once a system ringtone row is tapped, so it stays null if the user only previews
     * row 0.
     */
    private Cursor cursor;
    private SoundSettingsAdapter mAdapter;
    private TitleModule titlemodule;
    /**
     * Read for the saved index at startup and written through spe on Save.
     */
    SharedPreferences sp;
    SharedPreferences.Editor spe;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_settings);

        sp = getSharedPreferences("ring", MODE_PRIVATE);
        spe = sp.edit();

        this.titlemodule = new TitleModule(this.findViewById(R.id.title_container));
        this.titlemodule.setActionTitle(getString(R.string.alert_sound));

        this.titlemodule.showActionLeftIcon(true);
        this.titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundSettingsActivity.this.finish();
            }
        });

        this.titlemodule.showActionRightText(true);
        this.titlemodule.setActionRightText(getString(R.string.save));
        this.titlemodule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the index is on disk before finish; the list was
                // pre-checked in onCreate, so a row is checked here even if nothing was tapped.
                SoundSettingsActivity.this.spe.putInt("ring", SoundSettingsActivity.this.listView.getCheckedItemPosition()).commit();
                SoundSettingsActivity.this.finish();
            }
        });


        listView = (ListView) findViewById(R.id.ring_lv);
        // The adapter gets the saved index to mark its starting row; a missing key falls back to
        // 0, the bundled sound.
        mAdapter = new SoundSettingsAdapter(this, sp.getInt("ring", 0));
        listView.setAdapter(mAdapter);

        // 设置选择模式，可以若使用CHOICE_MODE_MULTIPLE则可以多选
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Save reads the list's checked row, so it starts on the saved one.
        listView.setItemChecked(sp.getInt("ring", 0), true);
        listView.setOnItemClickListener(mOnItemClickListener);

        // Built once per screen and reused for every tap, so its cursor and ringtone tracking
        // persist across previews.
        rm = new RingtoneManager(this);
        rm.setType(RingtoneManager.TYPE_NOTIFICATION);
        // Makes each getRingtone call stop the ringtone the manager returned before it.
        rm.setStopPreviousRingtone(true);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            SoundSettingsAdapter.ViewHolder mHolder;
            mHolder = new SoundSettingsAdapter.ViewHolder(parent);

            mHolder.iv.setClickable(false);
            // Clearing first leaves exactly one true entry, so after the redraw only the tapped
            // row shows as selected.
            mAdapter.map.clear();
            mAdapter. map.put(position, true);
            mAdapter.notifyDataSetChanged();
            // Both players are stopped before starting a new preview so two sounds never overlap.
            SoundUtil.ins.stopPlay();
            rm.stopPreviousRingtone();
            // Row 0 is the bundled sound, so system rows are offset by one: tapping row 3 plays
            // ringtone index 2.
            if(position == 0){
                SoundUtil.ins.playDefault(getBaseContext(), R.raw.xh);
            }else{

                // getRingtone looks its position up in the manager's cursor, so the cursor is
                // loaded first.
                cursor = rm.getCursor();
                rm.getRingtone(position - 1).play();
            }

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a playing ringtone preview when the screen leaves the foreground.
        rm.stopPreviousRingtone();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed only if a system ringtone row was tapped and the cursor was created.
        if (cursor != null)
            cursor.close();
    }
}
