/*
 * Builds the list of everything in one area (room) that can be made into a shortcut, and marks the
 * items that already have one. onCreateView reads the area id from the "info" argument and loads
 * three lists for the mainframe code from ConnMfManager.getLastMainframeCode(): devices, tpd
 * entries and entity scenes. It then calls setData, which turns each row into a DeviceMessage with
 * a name and an icon. setData finally compares these entries with the stored shortcuts for the
 * same area and checks the ones that match. The adapter is built only after setData, so it
 * receives the finished mDeviceMessages list.
 */
package com.valravia.intelligent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.RoomAllDeviceAdapter;
import com.valravia.intelligent.adapter.RoomAllDeviceAdapter.DeviceMessage;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.db.ShortcutDB;
import com.valravia.intelligent.db.TpdDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.Shortcut;
import com.valravia.intelligent.model.Tpd;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one area's devices, tpd entries and entity scenes in a ListView through
 * RoomAllDeviceAdapter, with a check state per entry.
 */
public class RoomAllDeviceFragment extends BaseFragment
{
    /**
     * Stays 0 until onCreateView reads the argument. setData copies it into every entry and uses
     * it in the shortcut query.
     */
    private int  areaId;
    private ListView mListView;
    /**
     * Rebuilt from scratch by setData. This is the same list object handed to the adapter.
     */
    private List<DeviceMessage> mDeviceMessages;
    private RoomAllDeviceAdapter mAdapter;
    /**
     * Raw rows loaded in onCreateView. setData only reads them.
     */
    private List<Device> mDevices;
    private List<Tpd>    mTpds;
    private List<Device> mEntityScenes;

    public RoomAllDeviceFragment()
    {
        areaId = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_room_all_device, null);

        // getArguments() must not be null, so the fragment has to be created with an arguments
        // Bundle. A missing "info" key falls back to area 0.
        areaId = getArguments().getInt("info",0);

        mListView = (ListView)view.findViewById(R.id.list_view);

        DeviceDB deviceDB = new DeviceDB();
        TpdDB tpdDB = new TpdDB();

        mDevices = deviceDB.getDevice(ConnMfManager.getLastMainframeCode(),
                areaId,-1);
        mTpds = tpdDB.getTpd(ConnMfManager.getLastMainframeCode(),areaId);
        // Both database helpers are closed once their lists are read. setData only works on the
        // returned lists.
        deviceDB.dispose();
        tpdDB.dispose();

        // A new DeviceDB is opened because the earlier one was already disposed.
        deviceDB = new DeviceDB();
        mEntityScenes = deviceDB.getEntityScene(ConnMfManager.getLastMainframeCode(),areaId);
        deviceDB.dispose();

        // Must run after all three lists are loaded and before the adapter is created, since the
        // adapter receives mDeviceMessages.
        setData();
        mAdapter = new RoomAllDeviceAdapter(mContext,mDeviceMessages);
        mListView.setAdapter(mAdapter);


        return view;
    }

    /**
     * Builds the entries in this order: device rows (video players are put at the front), then tpd
     * entries, then entity scenes. It then marks the entries that already have a stored shortcut.
     * An empty source list only skips its own block.
     */
    private void setData()
    {
        mDeviceMessages = new ArrayList<DeviceMessage>();

        if (!ListUtils.isEmpty(mDevices))
        {
            for (int i = 0 ;i < mDevices.size();i++)
            {
                // Every id field starts at -1, meaning "not this kind". The shortcut matching
                // below uses the first id that is not -1 to decide what an entry stands for. Id
                // stays -1 until a shortcut matches.
                DeviceMessage mDeviceMessage = new DeviceMessage();
                mDeviceMessage.setAreaId(areaId);
                mDeviceMessage.setDeviceId(mDevices.get(i).getDeviceId());
                mDeviceMessage.setTpdId(-1);
                mDeviceMessage.setEntityId(-1);
                mDeviceMessage.setSceneId(-1);
                mDeviceMessage.setId(-1);
                mDeviceMessage.setCheck(false);

                // Type values with no case here, for example 7 or 12, add no entry at all.
                switch (mDevices.get(i).getType())
                {
                    case 1:
                        mDeviceMessage.setName(mDevices.get(i).getDeviceDes());;
                        mDeviceMessage.setIcon(R.drawable.room_shortcut_light);
                        mDeviceMessages.add(mDeviceMessage);
                        break;
                    case 2:
                        // The type label comes first, so a description "Bedroom" shows as "<type 2
                        // label> - Bedroom".
                        mDeviceMessage.setName(mContext.getString(R.string.device_type_2)+" - "+ mDevices.get(i).getDeviceDes());
                        mDeviceMessage.setIcon(R.drawable.room_shortcut_air);
                        mDeviceMessages.add(mDeviceMessage);
                        break;
                    case 3:
                        mDeviceMessage.setName(mContext.getString(R.string.device_type_3)+" - "+mDevices.get(i).getDeviceDes());
                        mDeviceMessage.setIcon(R.drawable.room_shortcut_floorheating);
                        mDeviceMessages.add(mDeviceMessage);
                        break;
                    case 4:
                        mDeviceMessage.setName(mDevices.get(i).getDeviceDes());
                        mDeviceMessage.setIcon(R.drawable.room_shortcut_curtain);
                        mDeviceMessages.add(mDeviceMessage);
                        break;
                    case 5:
                        // description holds "<player kind>,<name>"; the kind picks the icon
                        String[]  ss =mDevices.get(i).getDeviceDes().split(",");
                        // A description with no comma splits into one element, and that device
                        // gets no entry. For "<kind>,Lounge" the name becomes "Lounge".
                        if (ss.length > 1)
                        {
                            mDeviceMessage.setName(ss[1]);
                            // Only this first test lowercases both sides and removes all
                            // whitespace from the kind. The later tests use case-sensitive
                            // contains on the raw kind. The tests run in order and the first match
                            // wins.
                            if (ss[0].toLowerCase().replaceAll("\\s*","")
                                    .contains(getResources().getString(R.string.room_video_menu_appletv).toLowerCase()))
                            {
                                mDeviceMessage.setIcon(R.drawable.room_shortcut_movie_apple);
                            }
                            else if (ss[0].contains(getResources().getString(R.string.room_video_menu_xiaomi)))
                            {
                                mDeviceMessage.setIcon(R.drawable.room_shortcut_movie_xiaomi);
                            }
                            else if (ss[0].contains(getResources().getString(R.string.room_video_menu_leshi)))
                            {
                                mDeviceMessage.setIcon(R.drawable.room_shortcut_movie_letv);
                            }
                            else if (ss[0].contains(getResources().getString(R.string.room_video_menu_tianmao)))
                            {
                                mDeviceMessage.setIcon(R.drawable.room_shortcut_movie_tianmao);
                            }
                            else if (ss[0].contains(getResources().getString(R.string.room_video_menu_dvd)))
                            {
                                mDeviceMessage.setIcon(R.drawable.room_shortcut_movie_player);
                            }
                            else if (ss[0].contains(getResources().getString(R.string.room_video_menu_huashu)))
                            {
                                mDeviceMessage.setIcon(R.drawable.room_shortcut_movie_settopbox);
                            }
                            else if (ss[0].contains(getResources().getString(R.string.room_video_menu_amplifier)))
                            {
                                mDeviceMessage.setIcon(R.drawable.room_shortcut_movie_amplifier);
                            }
                            else if (ss[0].contains(getResources().getString(R.string.room_video_menu_tv)))
                            {
                                mDeviceMessage.setIcon(R.drawable.room_shortcut_movie_tv);
                            }
                            else if (ss[0].contains(getResources().getString(R.string.room_video_menu_projector)))
                            {
                                mDeviceMessage.setIcon(R.drawable.room_shortcut_movie_projector);
                            }
                            else
                            {
                                // Generic video icon when the kind matches none of the listed
                                // resources.
                                mDeviceMessage.setIcon(R.drawable.room_shortcut_movie);
                            }
                            // Inserted at index 0, so video entries end up before all other
                            // entries and in reverse load order. Rows A then B give B, A, followed
                            // by the rest.
                            mDeviceMessages.add(0,mDeviceMessage);
                        }
                        break;
                    case 6:
                        // Uses the fixed type label; the device description is not shown.
                        mDeviceMessage.setName(mContext.getString(R.string.device_type_6));
                        mDeviceMessage.setIcon(R.drawable.room_shortcut_local_music);
                        mDeviceMessages.add(mDeviceMessage);
                        break;
                    case 16:
                        mDeviceMessage.setName(mDevices.get(i).getDeviceDes());
                        mDeviceMessage.setIcon(R.drawable.room_shortcut_other);
                        mDeviceMessages.add(mDeviceMessage);
                        break;
                    // Handled exactly like type 16: description as name with the "other" icon.
                    case 255:
                        mDeviceMessage.setName(mDevices.get(i).getDeviceDes());
                        mDeviceMessage.setIcon(R.drawable.room_shortcut_other);
                        mDeviceMessages.add(mDeviceMessage);
                        break;
                    case 11://新风
                        // Subtype 3 gets its own name and icon. Every other subtype uses the
                        // default fresh air name and icon.
                        if (mDevices.get(i).getSubType() == 3)
                        {
                            mDeviceMessage.setName(mContext.getString(R.string.room_pager_title_lavo_fresh_air));
                            mDeviceMessage.setIcon(R.drawable.room_shortcut_fresh_air_lavo);
                        }
                        else
                        {
                            mDeviceMessage.setName(mContext.getString(R.string.room_pager_title_fresh_air));
                            mDeviceMessage.setIcon(R.drawable.room_shortcut_fresh_air);
                        }

                        mDeviceMessages.add(mDeviceMessage);
                        break;
                    case 13:
                        // Subtypes other than 1 and 2 make no setIcon call, so the icon keeps
                        // whatever DeviceMessage holds by default.
                        if (mDevices.get(i).getSubType() == 2)
                        {
                            mDeviceMessage.setIcon(R.drawable.room_shortcut_cdma);
                        }
                        else if (mDevices.get(i).getSubType() == 1)
                        {
                            mDeviceMessage.setIcon(R.drawable.room_shortcut_cdmv);
                        }
                        mDeviceMessage.setName(mDevices.get(i).getDeviceDes());
                        mDeviceMessages.add(mDeviceMessage);
                        break;
                }
            }

        }

        // Tpd entries are appended after all device entries. Only tpd types 5 and 6 produce an
        // entry, each with a fixed name and no description.
        if (!ListUtils.isEmpty(mTpds))
        {
            for (int i = 0;i < mTpds.size();i++)
            {
                DeviceMessage mDeviceMessage = new DeviceMessage();
                mDeviceMessage.setAreaId(areaId);
                mDeviceMessage.setTpdId(mTpds.get(i).getTpdId());
                mDeviceMessage.setDeviceId(-1);
                mDeviceMessage.setEntityId(-1);
                mDeviceMessage.setSceneId(-1);
                mDeviceMessage.setId(-1);
                mDeviceMessage.setCheck(false);

                // Other tpd types are skipped.
                switch (mTpds.get(i).getTpdType())
                {
                    case 5:
                        mDeviceMessage.setName(mContext.getString(R.string.room_pager_title_hmd));
                        mDeviceMessage.setIcon(R.drawable.room_shortcut_tpd_hmd);
                        mDeviceMessages.add(mDeviceMessage);
                        break;
                    case 6:
                        mDeviceMessage.setName(mContext.getString(R.string.room_pager_title_psbgm));
                        mDeviceMessage.setIcon(R.drawable.room_shortcut_tpd_bs);
                        mDeviceMessages.add(mDeviceMessage);
                        break;
                }
            }
        }

        // Entity scenes are Device rows, and their device id is stored as entityId with deviceId
        // left at -1. Check is not set here, so it keeps DeviceMessage's default.
        if (!ListUtils.isEmpty(mEntityScenes))
        {
            for (int i = 0;i < mEntityScenes.size();i++)
            {
                DeviceMessage mDeviceMessage = new DeviceMessage();
                mDeviceMessage.setAreaId(areaId);
                mDeviceMessage.setDeviceId(-1);
                mDeviceMessage.setTpdId(-1);
                mDeviceMessage.setEntityId(mEntityScenes.get(i).getDeviceId());
                mDeviceMessage.setIcon(R.drawable.scene_icon_panel);
                mDeviceMessage.setSceneId(-1);
                mDeviceMessage.setName(mEntityScenes.get(i).getDeviceDes());
                mDeviceMessages.add(mDeviceMessage);
            }
        }

        // Shortcuts are read for the same mainframe code and area as the lists above.
        ShortcutDB shortcutDB = new ShortcutDB();
        List<Shortcut> shortcuts = shortcutDB.getShortcut(ConnMfManager.getLastMainframeCode(),areaId);
        shortcutDB.dispose();

        // mark the entries that already have a shortcut in this area
        if (!ListUtils.isEmpty(shortcuts))
        {
            if (!ListUtils.isEmpty(mDeviceMessages))
            {
                // Compares every shortcut with every entry. For example, an entry with tpdId 7 and
                // a shortcut with tpdId 7 gives check true and the shortcut's id. If several
                // shortcuts match one entry, the last one's id is kept.
                for (int i = 0; i < shortcuts.size();i++)
                {
                    for (int j = 0;j < mDeviceMessages.size();j++)
                    {
                        // The branches follow the order tpd, device, entity, scene. An entry whose
                        // tpdId is not -1 is compared only on tpdId, even when other ids are set.
                        if (mDeviceMessages.get(j).getTpdId() != -1)
                        {
                            if (mDeviceMessages.get(j).getTpdId() == shortcuts.get(i).getTpdId())
                            {
                                mDeviceMessages.get(j).setCheck(true);
                                mDeviceMessages.get(j).setId(shortcuts.get(i).getId());
                            }
                        }
                        else if (mDeviceMessages.get(j).getDeviceId() != -1)
                        {
                            // The shortcut's other ids are not looked at. A device entry matches
                            // any shortcut with the same deviceId.
                            if (mDeviceMessages.get(j).getDeviceId() == shortcuts.get(i).getDeviceId())
                            {
                                mDeviceMessages.get(j).setCheck(true);
                                mDeviceMessages.get(j).setId(shortcuts.get(i).getId());
                            }
                        }
                        else if (mDeviceMessages.get(j).getEntityId() != -1)
                        {
                            // Entity scene entries reach this branch because their tpdId and
                            // deviceId are both -1.
                            if (mDeviceMessages.get(j).getEntityId() == shortcuts.get(i).getEntityId())
                            {
                                mDeviceMessages.get(j).setCheck(true);
                                mDeviceMessages.get(j).setId(shortcuts.get(i).getId());
                            }
                        }
                        else if (mDeviceMessages.get(j).getSceneId() != -1)
                        {
                            // Entries built above always keep sceneId -1, so this branch is
                            // reached only when an entry has all four ids other than -1 at -1.
                            if (mDeviceMessages.get(j).getSceneId() == shortcuts.get(i).getSceneId())
                            {
                                mDeviceMessages.get(j).setCheck(true);
                                mDeviceMessages.get(j).setId(shortcuts.get(i).getId());
                            }
                        }
                    }
                }
            }
        }
    }
}
