/*
 * Builds the home grid of feature tiles for the session role the controller reports, and opens the
 * matching screen when a tile is tapped. Three pairs of parallel arrays hold each role's icons and
 * label strings. fillGridItems turns the pair for the current role into maps that a SimpleAdapter
 * binds to item_main, and the click handler maps the same positions back to activities. The left
 * toolbar text asks to log out and the right one opens the info screen. Logging out goes through
 * the controller, and the AccountManager listener then shows a progress dialog during removal and
 * restarts at the auto login screen.
 */
package com.jalvono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.jalvono.R;
import com.jalvono.base.BaseActivity;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.account.AccountListener;
import com.jalvono.account.AccountManager;
import com.jalvono.account.Account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

    @BindView(R.id.grid)
    GridView mGridView;

    /**
     * Each map holds an "icon" drawable id and a "desc" label string, the two keys the
     * SimpleAdapter reads.
     */
    private List<Map<String, Object>> gridItems;
    private SimpleAdapter gridAdapter;

    /**
     * Tile order for role 0. Index i pairs with ownerDescs[i] and with case i in the click
     * handler, so any reorder must change all three together.
     */
    private int[] ownerIcons = {
            R.drawable.icon_padlock,
            R.drawable.icon_sharing,
            R.drawable.icon_like,
            R.drawable.icon_user,
            R.drawable.icon_settings,
            R.drawable.icon_inventory,
            R.drawable.icon_shopping_bag,
            R.drawable.icon_user
    };

    /**
     * Must have at least as many entries as ownerIcons, because fillGridItems loops over the icon
     * array and reads this one at the same index.
     */
    private int[] ownerDescs = {
            R.string.main_list_add_jalvono,
            R.string.main_list_add_user,
            R.string.main_list_open_jalvono,
            R.string.main_list_access_user,
            R.string.main_list_settings,
            R.string.main_list_inventory,
            R.string.main_list_shop_jalvono,
            R.string.main_list_one_time_access
    };

    /**
     * Role 1 tiles. Position 3 here is the inventory tile, which the click handler opens as
     * InventoryKeyboxesActivity under case 3.
     */
    private int[] guestIcons = {
            R.drawable.icon_sharing,
            R.drawable.icon_like,
            R.drawable.icon_settings,
            R.drawable.icon_inventory,
            R.drawable.icon_user
    };

    private int[] guestDescs = {
            R.string.main_list_add_user,
            R.string.main_list_open_jalvono,
            R.string.main_list_settings,
            R.string.main_list_inventory,
            R.string.main_list_one_time_access
    };

    /**
     * Role 2 tiles, the shortest set with four entries, matching cases 0 to 3 of the click handler
     * for that role.
     */
    private int[] viewerIcons = {
            R.drawable.icon_like,
            R.drawable.icon_settings,
            R.drawable.icon_inventory,
            R.drawable.icon_user
    };

    private int[] viewerDescs = {
            R.string.main_list_open_jalvono,
            R.string.main_list_settings,
            R.string.main_list_inventory,
            R.string.main_list_one_time_access
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);
        setTitleRes(R.string.main_toolbar_title);
        setLeftText(R.string.main_toolbar_left);
        setRightText(R.string.main_toolbar_right);
    }

    @Override
    protected void setupListeners() {
        // The grid is filled once, from the role at this moment. Nothing here rebuilds it later,
        // so the tiles stay as built even if the role reported by the controller changes.
        setupGrid();

        this.controller.addListener(dialogListener);
        // The listener is held by the shared AccountManager instance until onDestroy removes it.
        AccountManager.getInstance().addListener(mainListener);
    }

    @Override
    protected void initState() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The role is read again on every tap, and it must still match the role
                // fillGridItems used, or a position would open another role's screen. For example,
                // with role 1, position 0 opens UserListActivity, which is the owner grid's
                // position 1.
                switch (controller.getSessionRole()) {
                    //所有者
                    case 0:
                        // A role other than 0, 1 or 2 matches no case, so taps do nothing;
                        // fillGridItems also adds no tiles for such a role.
                        switch (position) {
                            case 0:
                                //添加Escout
                                AddJalvonoActivity.start(MainActivity.this);
                                break;
                            case 1:
                                UserListActivity.start(MainActivity.this);
                                break;
                            case 2:
                                OpenJalvonoActivity.start(MainActivity.this);
                                break;
                            case 3:
                                //访问用户
                                AccessUserActivity.start(MainActivity.this);
                                break;
                            case 4:
                                //设置
                                SettingsActivity.start(MainActivity.this);
                                break;
                            case 5:
                                //仓库
                                InventoryKeyboxesActivity.start(MainActivity.this);
                                break;
                            case 6:
                                //购物Escout
                                ShopJalvonoActivity.start(MainActivity.this);
                                break;
                            case 7:
                                //一次性访问
                                OneTimeAccessActivity.start(MainActivity.this);
                                break;
                        }
                        break;
                    //访客
                    case 1:
                        switch (position) {
                            case 0:
                                //共享
                                UserListActivity.start(MainActivity.this);
                                break;
                            case 1:
                                OpenJalvonoActivity.start(MainActivity.this);
                                break;
                            case 2:
                                //设置
                                SettingsActivity.start(MainActivity.this);
                                break;
                            case 3:
                                //仓库
                                InventoryKeyboxesActivity.start(MainActivity.this);
                                break;
                            case 4:
                                //一次性访问
                                OneTimeAccessActivity.start(MainActivity.this);
                                break;
                        }
                        break;
                    //浏览者
                    case 2:
                        switch (position) {
                            case 0:
                                OpenJalvonoActivity.start(MainActivity.this);
                                break;
                            case 1:
                                //设置
                                SettingsActivity.start(MainActivity.this);
                                break;
                            case 2:
                                //仓库
                                InventoryKeyboxesActivity.start(MainActivity.this);
                                break;
                            case 3:
                                //一次性访问
                                OneTimeAccessActivity.start(MainActivity.this);
                                break;
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners are removed here to match their registration in setupListeners; otherwise
        // the controller and account manager would keep calling into a destroyed activity.
        this.controller.removeListener(dialogListener);
        AccountManager.getInstance().removeListener(mainListener);
    }

    @OnClick({R.id.tv_left, R.id.tv_right})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                // The left toolbar text does not log out directly; it first asks for confirmation.
                showLogoutDialog();
                break;
            //信息
            case R.id.tv_right:
                InfoActivity.start(this);
                break;
        }
    }

    private void showLogoutDialog() {
        // The first button, labelled with the sure text, triggers the logout. The second, labelled
        // cancel, runs no code here.
        StyledDialog.buildIosAlert(getString(R.string.main_dialog_title), getString(R.string.main_dialog_msg),
                new MyDialogListener() {
            @Override
            public void onFirst() {
                // Logout itself leaves this screen open; only the account listener's removed event
                // moves on.
                controller.logout();
            }

            @Override
            public void onSecond() {

            }
        }).setBtnText(getString(R.string.sure), getString(R.string.cancel)).show();
    }

    private AccountListener mainListener = new AccountListener() {
        @Override
        public void onAccountRemoving() {
            // The dialog can be neither cancelled nor dismissed by touch, so it stays until
            // onAccountRemoved hides it.
            showMessageDialog(getString(R.string.main_dialog_show_msg), false, false);
        }

        @Override
        public void onAccountRemoved(Account source) {
            // The progress dialog shown by onAccountRemoving is hidden before the screen is
            // replaced.
            hideDialog();
            // After the account is removed the screen restarts through the auto login screen and this one
            // closes.
            restartWithAutoLogin();
        }
    };

    private void restartWithAutoLogin() {
        // Finishing after starting AutoLoginActivity removes this screen, so back cannot return to
        // the removed account's menu.
        AutoLoginActivity.start(this);
        finish();
    }

    private DeviceEventAdapter dialogListener = new DeviceEventAdapter() {

    };

    private void setupGrid() {
        //填充GridView
        gridItems = new ArrayList<>();
        fillGridItems();

        String[] from = {"icon", "desc"};
        int[] to = {R.id.iv_icon, R.id.tv_desc};

        // SimpleAdapter copies each map's "icon" value into iv_icon and its "desc" value into
        // tv_desc, pairing keys and ids by position in the from and to arrays.
        gridAdapter = new SimpleAdapter(this, gridItems, R.layout.item_main, from, to);
        mGridView.setAdapter(gridAdapter);
    }

    private void fillGridItems() {
        // Picks one pair of arrays by role and appends one map per icon, so role 0 yields 8 tiles,
        // role 1 yields 5 and role 2 yields 4.
        switch (controller.getSessionRole()) {
            //所有者
            case 0:
                for (int i = 0; i < ownerIcons.length; i++) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("icon", ownerIcons[i]);
                    // getString resolves the label now, so the grid shows the text for the locale
                    // active when the screen was built.
                    map.put("desc", getString(ownerDescs[i]));
                    gridItems.add(map);
                }
                break;
            //访客
            case 1:
                for (int i = 0; i < guestIcons.length; i++) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("icon", guestIcons[i]);
                    map.put("desc", getString(guestDescs[i]));
                    gridItems.add(map);
                }
                break;
            //浏览者
            case 2:
                for (int i = 0; i < viewerIcons.length; i++) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("icon", viewerIcons[i]);
                    map.put("desc", getString(viewerDescs[i]));
                    gridItems.add(map);
                }
                break;
        }
    }
}
