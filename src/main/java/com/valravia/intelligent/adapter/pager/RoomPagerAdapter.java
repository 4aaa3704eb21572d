/*
 * Builds the tabbed pages for one room. The constructor queries the local databases for the
 * current mainframe and the given area, then creates one fragment for each device category that
 * has entries. The list order is the tab order: the scene page always comes first, the all-device
 * page follows the category pages, and the Talrovel page, when present, comes last. The ViewPager
 * reads the list through getItem and getCount, and getPageTitle maps each fragment's class back to
 * a title string. Only init adds to the list, so it is fixed once construction ends.
 */
package com.valravia.intelligent.adapter.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;

import com.valravia.intelligent.R;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.db.LocalDeviceDB;
import com.valravia.intelligent.db.TpdDB;
import com.valravia.intelligent.fragment.RoomAirFragment;
import com.valravia.intelligent.fragment.RoomAllDeviceFragment;
import com.valravia.intelligent.fragment.RoomBGMFragment;
import com.valravia.intelligent.fragment.RoomBackAudioFragment;
import com.valravia.intelligent.fragment.RoomDaliFragment;
import com.valravia.intelligent.fragment.RoomFloorHeatingFragment;
import com.valravia.intelligent.fragment.RoomFreshAirFragment;
import com.valravia.intelligent.fragment.RoomHMDControlFragment;
import com.valravia.intelligent.fragment.RoomTalrovelFragment;
import com.valravia.intelligent.fragment.RoomLavoFreshAirFragment;
import com.valravia.intelligent.fragment.RoomLightCurtainFragment;
import com.valravia.intelligent.fragment.RoomMeetingHostFragment;
import com.valravia.intelligent.fragment.RoomOtherFragment;
import com.valravia.intelligent.fragment.RoomSceneFragment;
import com.valravia.intelligent.fragment.RoomVideoFragment;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.LocalDeviceInfo;
import com.valravia.intelligent.utils.ListUtils;
import com.google.gson.Gson;
import com.talrovel.TalrovelInfo;

import java.util.ArrayList;
import java.util.List;

public class RoomPagerAdapter extends FragmentPagerAdapter {
    /**
     * Pages in tab order; the index in this list is the ViewPager position, and getPageTitle reads
     * the list by that same index. This field is package-private, unlike the others.
     */
    List<Fragment> mFragmentList;
    private Context mContext;
    private Area mArea;
    /**
     * Device the room was opened for, possibly null; only the air, floor-heating and video pages
     * receive it, under the rules in init.
     */
    private Device mShortcutDevice;

    public RoomPagerAdapter(Context c, FragmentManager fm, Area area, Device shortcutDevice) {
        super(fm);
        this.mContext = c;
        this.mArea = area;
        this.mShortcutDevice = shortcutDevice;
        // init runs inside the constructor, so every database read below happens on the calling
        // thread before the adapter can be attached, and getCount is settled from here on.
        init();
    }

    private void init() {
        mFragmentList = new ArrayList<>();

        // The scene page is added unconditionally, so position 0 is always the scene tab and the
        // list is never empty.
        RoomSceneFragment roomSceneFragment = new RoomSceneFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", mArea);
        roomSceneFragment.setArguments(bundle);
        mFragmentList.add(roomSceneFragment);

        DeviceDB deviceDB = new DeviceDB();
        // Each device query passes the mainframe code from ConnMfManager.getLast() together with
        // the area id. A page is added only when ListUtils.isEmpty does not count its list as
        // empty.
        List<Device> curtainList = deviceDB.getDevice(ConnMfManager.getLast().getMainframeCode(), mArea.getAreaId(), 1);
        List<Device> curtainSmartList = deviceDB.getDevice(ConnMfManager.getLast().getMainframeCode(), mArea.getAreaId(), 13);
        List<Device> lightList = deviceDB.getDevice(ConnMfManager.getLast().getMainframeCode(), mArea.getAreaId(), 4);
        // Types 1, 13 and 4 share one page, added once if any of the three lists has entries; for
        // example, no type 1 or 13 devices but two type 4 devices still yields the page.
        if (!ListUtils.isEmpty(curtainList)
                || !ListUtils.isEmpty(lightList)
                || !ListUtils.isEmpty(curtainSmartList)) {
            RoomLightCurtainFragment roomLightCurtainFragment = new RoomLightCurtainFragment();
            Bundle bundle_lc = new Bundle();
            bundle_lc.putSerializable("info", mArea);
            roomLightCurtainFragment.setArguments(bundle_lc);
            mFragmentList.add(roomLightCurtainFragment);
        }

        List<Device> daliList = deviceDB.getDevice(ConnMfManager.getLast().getMainframeCode(), mArea.getAreaId(), 20);
        if (!ListUtils.isEmpty(daliList)) {
            RoomDaliFragment fragment = new RoomDaliFragment();
            Bundle bundle_dali = new Bundle();
            bundle_dali.putSerializable("info", mArea);
            fragment.setArguments(bundle_dali);
            mFragmentList.add(fragment);
        }

        List<Device> aritList = deviceDB.getDevice(ConnMfManager.getLast().getMainframeCode(), mArea.getAreaId(), 2);
        if (!ListUtils.isEmpty(aritList)) {
            RoomAirFragment fragment = new RoomAirFragment();
            Bundle b = new Bundle();
            // Climate pages get the plain area id as an int under "id", rather than the Area
            // object the scene-style pages get under "info".
            b.putInt("id", mArea.getAreaId());
            // The shortcut is forwarded only when its type equals this page's query type 2. A type
            // 3 shortcut goes to the floor-heating page instead, and any other type leaves "info"
            // absent.
            if (mShortcutDevice != null && mShortcutDevice.getType() == 2) {
                b.putSerializable("info", mShortcutDevice);
            }
            fragment.setArguments(b);
            mFragmentList.add(fragment);
        }

        List<Device> freshAirList = deviceDB.getFreshAir(ConnMfManager.getLast().getMainframeCode(), mArea.getAreaId());
        if (!ListUtils.isEmpty(freshAirList)) {
            RoomFreshAirFragment fragment = new RoomFreshAirFragment();
            Bundle b = new Bundle();
            b.putInt("id", mArea.getAreaId());
            fragment.setArguments(b);
            mFragmentList.add(fragment);
        }

        List<Device> lavoFreshAirList = deviceDB.getLavoFreshAir(ConnMfManager.getLast().getMainframeCode(), mArea.getAreaId());
        if (!ListUtils.isEmpty(lavoFreshAirList)) {
            RoomLavoFreshAirFragment fragment = new RoomLavoFreshAirFragment();
            Bundle b = new Bundle();
            b.putInt("id", mArea.getAreaId());
            fragment.setArguments(b);
            mFragmentList.add(fragment);
        }

        List<Device> heatingList = deviceDB.getDevice(ConnMfManager.getLast().getMainframeCode(), mArea.getAreaId(), 3);
        if (!ListUtils.isEmpty(heatingList)) {
            RoomFloorHeatingFragment fragment = new RoomFloorHeatingFragment();
            Bundle b = new Bundle();
            b.putInt("id", mArea.getAreaId());
            if (mShortcutDevice != null && mShortcutDevice.getType() == 3) {
                b.putSerializable("info", mShortcutDevice);
            }
            fragment.setArguments(b);
            mFragmentList.add(fragment);
        }

        AbilityDB abilityDB = new AbilityDB();
        // BGM devices are fetched for the whole mainframe, not per area. checkBgmByDev then
        // filters them one device at a time, and a non-null result counts as a match.
        List<Device> bgmList = deviceDB.getBgm(ConnMfManager.getLastMainframeCode());
        // One BGM page is enough as soon as any BGM device covers this area
        for (int i = 0; i < bgmList.size(); i++) {
            Device device = bgmList.get(i);
            if (abilityDB.checkBgmByDev(
                    ConnMfManager.getLastMainframeCode(),
                    device.getDeviceId(),
                    mArea.getAreaId()
            ) != null) {
                RoomBGMFragment roomBGMFragment = new RoomBGMFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("info", mArea);
                roomBGMFragment.setArguments(bundle1);
                mFragmentList.add(roomBGMFragment);
                break;
            }
        }
        abilityDB.dispose();

        // Both TPD-based pages share this TpdDB instance, which is disposed once both queries are
        // done. Any further TPD query must come before that dispose.
        TpdDB tpdDB = new TpdDB();
        // The area id plus the pair 2, 0 selects the entries for the HMD page; the back-audio
        // check below uses 1, 6 instead.
        if (!ListUtils.isEmpty(tpdDB.getTpd(
                ConnMfManager.getLastMainframeCode(),
                mArea.getAreaId(),
                2,
                0
        ))) {
            RoomHMDControlFragment fragment = new RoomHMDControlFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putSerializable("info", mArea);
            fragment.setArguments(bundle1);
            mFragmentList.add(fragment);
        }
        if (!ListUtils.isEmpty(tpdDB.getTpd(ConnMfManager.getLastMainframeCode(), mArea.getAreaId(), 1, 6))) {
            RoomBackAudioFragment fragment = new RoomBackAudioFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putSerializable("info", mArea);
            fragment.setArguments(bundle1);
            mFragmentList.add(fragment);
        }
        tpdDB.dispose();

        List<Device> videoList = deviceDB.getDevice(ConnMfManager.getLast().getMainframeCode(), mArea.getAreaId(), 5);
        if (!ListUtils.isEmpty(videoList)) {
            RoomVideoFragment fragment = new RoomVideoFragment();
            Bundle b = new Bundle();
            b.putInt("id", mArea.getAreaId());
            // Unlike the air and heating pages, the video page gets the shortcut under "action"
            // whatever its type, and the value may be null.
            b.putSerializable("action", mShortcutDevice);
            fragment.setArguments(b);
            mFragmentList.add(fragment);
        }

        List<Device> meetingHostList = deviceDB.getDevice(ConnMfManager.getLast().getMainframeCode(), mArea.getAreaId(), 16);
        if (!ListUtils.isEmpty(meetingHostList)) {
            RoomMeetingHostFragment fragment = new RoomMeetingHostFragment();
            Bundle b = new Bundle();
            b.putSerializable("info", mArea);
            fragment.setArguments(b);
            mFragmentList.add(fragment);
        }

        List<Device> otherList = deviceDB.getDevice(ConnMfManager.getLast().getMainframeCode(), mArea.getAreaId(), 255);
        if (!ListUtils.isEmpty(otherList)) {
            RoomOtherFragment fragment = new RoomOtherFragment();
            Bundle b = new Bundle();
            b.putSerializable("info", mArea);
            fragment.setArguments(b);
            mFragmentList.add(fragment);
        }
        // Every DeviceDB query must stay above this dispose. The Talrovel check after it opens its
        // own LocalDeviceDB.
        deviceDB.dispose();

        RoomAllDeviceFragment roomAllDeviceFragment = new RoomAllDeviceFragment();
        Bundle bundle2 = new Bundle();
        // This page gets the area id boxed as an Integer under "info", not the Area object the
        // scene page gets under the same key.
        bundle2.putSerializable("info", mArea.getAreaId());
        roomAllDeviceFragment.setArguments(bundle2);
        mFragmentList.add(roomAllDeviceFragment);

        LocalDeviceDB localDeviceDB = new LocalDeviceDB();
        // Looks up one local device record of kind 3 for this area. The handle is disposed right
        // after this single lookup, before the result is inspected.
        LocalDeviceInfo info = localDeviceDB.getByArea(ConnMfManager.getLastMainframeCode(), 3, mArea.getAreaId());
        localDeviceDB.dispose();
        // The page needs a status of 1 and a protocol string that Gson turns into a TalrovelInfo
        // with a non-empty IP. Gson returns null for a null protocol. Malformed JSON makes
        // fromJson throw JsonSyntaxException, which is not caught here and so propagates out of
        // the constructor.
        if (info != null && info.getStatus() == 1) {
            Gson gson = new Gson();
            TalrovelInfo talrovelInfo = gson.fromJson(info.getProtocol(), TalrovelInfo.class);
            if (talrovelInfo != null && !TextUtils.isEmpty(talrovelInfo.getIp())) {
                RoomTalrovelFragment roomTalrovelFragment = new RoomTalrovelFragment();
                Bundle bundle3 = new Bundle();
                // TalrovelInfo goes in as a Parcelable, while every other page's argument is an
                // int or a Serializable.
                bundle3.putParcelable("info", talrovelInfo);
                roomTalrovelFragment.setArguments(bundle3);
                mFragmentList.add(roomTalrovelFragment);
            }
        }
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        // Returns the instance built in init. FragmentPagerAdapter calls this only when the
        // FragmentManager holds no fragment for the position; otherwise it reattaches the existing
        // one, so after recreation the fragment shown may not be this list entry.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to an empty title when the fragment at this position matches none of the
        // classes below.
        String tittle = "";
        // Checks run in order against the fragment's class. The DALI title is a literal string,
        // not a resource, so it does not follow the app language. An out-of-range position throws
        // from mFragmentList.get.
        if (mFragmentList.get(position) instanceof RoomSceneFragment) tittle = mContext.getString(R.string.room_pager_title_scene);
        else if (mFragmentList.get(position) instanceof RoomLightCurtainFragment) tittle = mContext.getString(R.string.room_pager_title_light_curtain);
        else if (mFragmentList.get(position) instanceof RoomDaliFragment) tittle = "DALI灯";
        else if (mFragmentList.get(position) instanceof RoomAirFragment) tittle = mContext.getString(R.string.room_pager_title_air);
        else if (mFragmentList.get(position) instanceof RoomFreshAirFragment) tittle = mContext.getString(R.string.room_pager_title_fresh_air);
        else if (mFragmentList.get(position) instanceof RoomLavoFreshAirFragment) tittle = mContext.getString(R.string.room_pager_title_lavo_fresh_air);
        else if (mFragmentList.get(position) instanceof RoomFloorHeatingFragment) tittle = mContext.getString(R.string.room_pager_title_floor_heating);
        else if (mFragmentList.get(position) instanceof RoomBGMFragment) tittle = mContext.getString(R.string.room_pager_title_bgm);
        else if (mFragmentList.get(position) instanceof RoomHMDControlFragment) tittle = mContext.getString(R.string.room_pager_title_hmd);
        else if (mFragmentList.get(position) instanceof RoomBackAudioFragment) tittle = mContext.getString(R.string.room_pager_title_psbgm);
        else if (mFragmentList.get(position) instanceof RoomVideoFragment) tittle = mContext.getString(R.string.room_pager_title_video);
        else if (mFragmentList.get(position) instanceof RoomMeetingHostFragment) tittle = mContext.getString(R.string.room_pager_title_meeting_host);
        else if (mFragmentList.get(position) instanceof RoomOtherFragment) tittle = mContext.getString(R.string.room_pager_title_other);
        else if (mFragmentList.get(position) instanceof RoomAllDeviceFragment) tittle = mContext.getString(R.string.room_pager_title_all_device);
        else if (mFragmentList.get(position) instanceof RoomTalrovelFragment) tittle = mContext.getString(R.string.room_pager_title_talrovel);
        return tittle;
    }
}
