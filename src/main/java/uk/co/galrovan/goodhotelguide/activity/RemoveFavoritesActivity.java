/*
 * Shows the stored favorite hotels in a list with multiple selection, where the user can select
 * all or some of them and remove them after confirming. onCreate reads the favorites, turns each
 * one into a FavoriteListItem and gives them to a selectable adapter. The action bar's remove item
 * opens a dialog that either warns that nothing is selected or asks to confirm the number chosen.
 * On Yes, the removal of the chosen ids is handed to GhgCommons.
 */
package uk.co.galrovan.goodhotelguide.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import uk.co.galrovan.goodhotelguide.GhgCommons;
import uk.co.galrovan.goodhotelguide.R;
import uk.co.galrovan.goodhotelguide.entity.FavoriteListItem;
import uk.co.galrovan.goodhotelguide.entity.HotelListItem;
import uk.co.galrovan.goodhotelguide.entity.OfflineHotelListItem;
import uk.co.galrovan.goodhotelguide.listadapter.SelectableHotelListItemAdapter;

public class RemoveFavoritesActivity extends BaseListActivity {

    private ListView _listView;
    private SelectableHotelListItemAdapter _adapter;

    /**
     * Select-all state: false at start, so the first press selects every row, the second clears
     * them, and so on.
     */
    private boolean _selectToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getResources().getString(R.string.remove_from_favorites_title_ab);
        setActionBarTitle(title, "Georgia.ttf");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        // The ids are read once here; the list is not refreshed while this screen stays open.
        Set<String> favoritesList = GhgCommons.getFavoriteHotelIds(this);

        _listView = getListView();
        // Multiple choice lets several rows be marked at once; the adapter tracks which are
        // selected.
        _listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        List<OfflineHotelListItem> hotelListItems = GhgCommons.getFavoriteHotels(this, favoritesList);
        List<FavoriteListItem> favoriteListItems = convertToFavoriteListItems(hotelListItems);

        _adapter = new SelectableHotelListItemAdapter(this, favoriteListItems);

        setListAdapter(_adapter);
        // The adapter is already set with its full list, so this only makes the list redraw.
        _adapter.notifyDataSetChanged();

    }

    /*
     * ACTIONBAR
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This uses the imported MenuItem from ActionBarSherlock
        getSupportMenuInflater().inflate(R.menu.remove_from_favorites_menu, menu);
        return true;
    };

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // No per-state menu changes are made; the menu stays as inflated.
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the screen and is always consumed, so the superclass never sees it.
            finish();
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Home returns straight away with true, so the superclass is skipped for it.
                return result;
            case R.id.action_remove:
                showRemoveDialog();
                break;
            case R.id.action_select_all:
                // Flips the toggle; the local result is overwritten below.
                result = !_selectToggle;
                _selectToggle = result;
                _adapter.setAll(_selectToggle);
                break;
            default:
                break;
        }

        // For every item but home, the value returned is whatever the superclass gives for that
        // item.
        result = super.onOptionsItemSelected(item);
        return result;
    }

    private ArrayList<FavoriteListItem> convertToFavoriteListItems(List<OfflineHotelListItem> offlineList) {
        // Sized to the input so one output item per favorite is added without resizing.
        ArrayList<FavoriteListItem> result = new ArrayList<FavoriteListItem>(offlineList.size());
        for (OfflineHotelListItem item : offlineList) {
            HotelListItem dto = new HotelListItem();
            dto.setId(item.getId());
            // Name becomes the title and description the subtitle; only id, name, description and
            // thumbnail are copied.
            dto.setTitle(item.getName());
            dto.setSubtitle(item.getDescription());
            dto.setThumbnail(item.getThumbnail());

            result.add(new FavoriteListItem(dto));
        }

        return result;
    }

    private void showRemoveDialog() {
        // Read once when the remove action is chosen, and used by the confirm button below.
        final List<Integer> selectedIds = _adapter.getSelectedIds();

        // Alert dialog if no items are selected.
        if (selectedIds == null || selectedIds.size() == 0) {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            // Setting Dialog Title
            alertDialog.setTitle(R.string.favorites_alert_dialog_title);

            // Setting Dialog Message
            alertDialog.setMessage(R.string.favorites_alert_dialog_content);

            // Setting Icon to Dialog
            alertDialog.setIcon(R.drawable.icon_warning_dark);

            // On pressing OK button
            alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            // Showing Alert Message
            alertDialog.show();

            // Return after the warning so the confirmation dialog is not built as well.
            return;
        }
        // Confirmation dialog for remove.
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);

        confirmDialog.setTitle(R.string.favorites_confirm_delete_dialog_title);
        confirmDialog.setIcon(R.drawable.icon_favorite_yellow);
        // format string to for current selected hotels number.
        String dialogFormatMessage = String.format(getResources().getString(
                R.string.favorites_confirm_delete_dialog_content), selectedIds.size());
        confirmDialog.setMessage(dialogFormatMessage);

        final Activity activity = this;
        confirmDialog.setPositiveButton(R.string.favorites_dialog_yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removal is handed to GhgCommons with the ids taken when the remove action was
                // chosen; this screen does not update its own list here.
                GhgCommons.startRemoveHotelsThread(activity, selectedIds);
            }
        });

        confirmDialog.setNegativeButton(R.string.favorites_dialog_no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        confirmDialog.show();

    }
}
