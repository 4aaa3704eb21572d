/*
 * Builds the category pages used when editing a scene for one area. The constructor queries the
 * local databases for the current mainframe and that area, then adds one edit fragment per device
 * category that has entries, in the order the checks run. Unlike the room pager, there is no
 * leading scene page and no trailing all-device or Talrovel page, so the list can be empty and
 * getCount can return 0. getItem and getCount read the fixed list, and getPageTitle maps each
 * fragment class back to a title.
 */
package com.valravia.intelligent.adapter.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valravia.intelligent.R;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.db.TpdDB;
import com.valravia.intelligent.fragment.SceneEditAirFragment;
import com.valravia.intelligent.fragment.SceneEditBGMFragment;
import com.valravia.intelligent.fragment.SceneEditBackAudioFragment;
import com.valravia.intelligent.fragment.SceneEditDaliFragment;
import com.valravia.intelligent.fragment.SceneEditFloorHeatingFragment;
import com.valravia.intelligent.fragment.SceneEditFreshAirFragment;
import com.valravia.intelligent.fragment.SceneEditHMDFragment;
import com.valravia.intelligent.fragment.SceneEditLavoFreshAirFragment;
import com.valravia.intelligent.fragment.SceneEditLightCurtainFragment;
import com.valravia.intelligent.fragment.SceneEditMeetingHostFragment;
import com.valravia.intelligent.fragment.SceneEditOtherFragment;
import com.valravia.intelligent.fragment.SceneEditVideoFragment;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneEditPagerAdapter extends FragmentPagerAdapter {
    private int mAreaId;
    /**
     * Filled only by init; the index here equals the ViewPager position.
     */
    private List<Fragment> mFragmentList;
    private Context mContext;

    public SceneEditPagerAdapter(Context c, FragmentManager fm, int areaId) {
        super(fm);
        this.mContext = c;
        this.mAreaId = areaId;
        // All queries run synchronously during construction, on the calling thread.
        init();
    }

    private void init() {
        mFragmentList = new ArrayList<>();
        Bundle b = new Bundle();
        b.putInt("id", mAreaId);

        DeviceDB deviceDB = new DeviceDB();
        // Types 1, 13 and 4 share one page, added once if any of the three queries returns
        // entries.
        List<Device> curtainList = deviceDB.getDevice(ConnMfManager.getLast().getMainframeCode(), mAreaId, 1);
        List<Device> curtainSmartList = deviceDB.getDevice(ConnMfManager.getLast().getMainframeCode(), mAreaId, 13);
        List<Device> lightList = deviceDB.getDevice(ConnMfManager.getLast().getMainframeCode(), mAreaId, 4);
        if (!ListUtils.isEmpty(curtainList) || !ListUtils.isEmpty(lightList) || !ListUtils.isEmpty(curtainSmartList)) {
            SceneEditLightCurtainFragment fragment = new SceneEditLightCurtainFragment();
            Bundle bundle_lc = new Bundle();
            bundle_lc.putInt("id", mAreaId);
            fragment.setArguments(bundle_lc);
            mFragmentList.add(fragment);
        }

        List<Device> dailList = deviceDB.getDevice(ConnMfManager.getLast().getMainframeCode(), mAreaId, 20);
        if (!ListUtils.isEmpty(dailList)) {
            SceneEditDaliFragment fragment = new SceneEditDaliFragment();
            Bundle bundle_dali = new Bundle();
            bundle_dali.putInt("id", mAreaId);
            fragment.setArguments(bundle_dali);
            mFragmentList.add(fragment);
        }

        // Types 2, 3 and 5 and both fresh-air lists are read through the BySceneEdit variants of
        // the DeviceDB queries. Types 1, 13, 4, 20, 16 and 255 use the same getDevice call as the
        // room pager, so for the first group those variants decide which devices count.
        List<Device> aritList = deviceDB.getDeviceBySceneEdit(ConnMfManager.getLast().getMainframeCode(), mAreaId, 2);
        if (!ListUtils.isEmpty(aritList)) {
            SceneEditAirFragment fragment = new SceneEditAirFragment();
            Bundle b_air = new Bundle();
            b_air.putInt("id", mAreaId);
            fragment.setArguments(b_air);
            mFragmentList.add(fragment);
        }

        List<Device> freshAirList = deviceDB.getFreshAirBySceneEdit(ConnMfManager.getLast().getMainframeCode(), mAreaId);
        if (!ListUtils.isEmpty(freshAirList)) {
            SceneEditFreshAirFragment fragment = new SceneEditFreshAirFragment();
            Bundle b2 = new Bundle();
            b2.putInt("id", mAreaId);
            fragment.setArguments(b2);
            mFragmentList.add(fragment);
        }

        List<Device> lavoFreshAirList = deviceDB.getLavoFreshAirBySceneEdit(ConnMfManager.getLast().getMainframeCode(), mAreaId);
        if (!ListUtils.isEmpty(lavoFreshAirList)) {
            SceneEditLavoFreshAirFragment fragment = new SceneEditLavoFreshAirFragment();
            Bundle b3 = new Bundle();
            b3.putInt("id", mAreaId);
            fragment.setArguments(b3);
            mFragmentList.add(fragment);
        }

        List<Device> heatingList = deviceDB.getDeviceBySceneEdit(
                ConnMfManager.getLast().getMainframeCode(),
                mAreaId,
                3
        );
        if (!ListUtils.isEmpty(heatingList)) {
            SceneEditFloorHeatingFragment fragment = new SceneEditFloorHeatingFragment();
            Bundle b4 = new Bundle();
            b4.putInt("id", mAreaId);
            fragment.setArguments(b4);
            mFragmentList.add(fragment);
        }

        AbilityDB abilityDB = new AbilityDB();
        // BGM devices are fetched mainframe-wide and then filtered per device by checkBgmByDev.
        // The first non-null result adds the page and stops the loop.
        List<Device> bgmList = deviceDB.getBgm(ConnMfManager.getLastMainframeCode());
        // One BGM page is enough as soon as any BGM device covers this area
        for (int i = 0; i < bgmList.size(); i++) {
            Device device = bgmList.get(i);
            if (abilityDB.checkBgmByDev(
                    ConnMfManager.getLastMainframeCode(),
                    device.getDeviceId(),
                    mAreaId
            ) != null) {
                SceneEditBGMFragment fragment = new SceneEditBGMFragment();
                Bundle bundleBGM = new Bundle();
                // The area id is stored through putSerializable as a boxed Integer, as it is for
                // the back-audio, meeting-host and other pages. The remaining pages use putInt
                // under the same "id" key.
                bundleBGM.putSerializable("id", mAreaId);
                fragment.setArguments(bundleBGM);
                mFragmentList.add(fragment);
                break;
            }
        }
        abilityDB.dispose();

        // One TpdDB serves both the back-audio check and the HMD check below. It stays open across
        // the video query and is disposed only after the HMD check.
        TpdDB tpdDB = new TpdDB();

        // The pair 1, 6 matches the room pager's back-audio check.
        if (!ListUtils.isEmpty(tpdDB.getTpd(
                ConnMfManager.getLastMainframeCode(),
                mAreaId,
                1,
                6
        ))) {
            SceneEditBackAudioFragment fragment = new SceneEditBackAudioFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putSerializable("id", mAreaId);
            fragment.setArguments(bundle1);
            mFragmentList.add(fragment);
        }

        // Here the video page sits between back audio and HMD. The tab order therefore differs
        // from the room pager, where HMD and back audio both come before video.
        List<Device> scVideoList = deviceDB.getDeviceBySceneEdit(
                ConnMfManager.getLast().getMainframeCode(),
                mAreaId,
                5
        );
        if (!ListUtils.isEmpty(scVideoList)) {
            SceneEditVideoFragment fragment = new SceneEditVideoFragment();
            Bundle b_video = new Bundle();
            b_video.putInt("id", mAreaId);
            fragment.setArguments(b_video);
            mFragmentList.add(fragment);
        }

        // HMD uses the pair 2, 5 here, whereas the room pager's HMD check uses 2, 0. This check
        // also takes its mainframe code from getLast() rather than getLastMainframeCode().
        if (!ListUtils.isEmpty(tpdDB.getTpd(
                ConnMfManager.getLast().getMainframeCode(),
                mAreaId,
                2,
                5
        ))) {
            SceneEditHMDFragment fragment = new SceneEditHMDFragment();
            Bundle b_hmd = new Bundle();
            b_hmd.putInt("id", mAreaId);
            fragment.setArguments(b_hmd);
            mFragmentList.add(fragment);
        }
        tpdDB.dispose();

        List<Device> meetingHostList = deviceDB.getDevice(ConnMfManager.getLast().getMainframeCode(), mAreaId, 16);
        if (!ListUtils.isEmpty(meetingHostList)) {
            SceneEditMeetingHostFragment fragment = new SceneEditMeetingHostFragment();
            Bundle bm = new Bundle();
            bm.putSerializable("id", mAreaId);
            fragment.setArguments(bm);
            mFragmentList.add(fragment);
        }

        List<Device> otherList = deviceDB.getDevice(ConnMfManager.getLast().getMainframeCode(), mAreaId, 255);
        if (!ListUtils.isEmpty(otherList)) {
            SceneEditOtherFragment fragment = new SceneEditOtherFragment();
            Bundle bo = new Bundle();
            bo.putSerializable("id", mAreaId);
            fragment.setArguments(bo);
            mFragmentList.add(fragment);
        }

        // Disposed after the last device query. The meeting-host and other checks still use
        // deviceDB, so they must stay above this line.
        deviceDB.dispose();
    }


    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance. FragmentPagerAdapter reattaches an existing fragment for
        // a position instead of calling this when the FragmentManager already holds one.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // May be 0 when the area has no matching devices, since no page is added unconditionally.
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns an empty title when no class below matches. The chain's order differs from the
        // add order, but each branch is a separate instanceof test on the fragment at this
        // position. The DALI title is a literal, not a string resource.
        String tittle = "";
        if (mFragmentList.get(position) instanceof SceneEditLightCurtainFragment)
            tittle = mContext.getString(R.string.room_pager_title_light_curtain);
        else if (mFragmentList.get(position) instanceof SceneEditDaliFragment)
            tittle = "DALI灯";
        else if (mFragmentList.get(position) instanceof SceneEditAirFragment)
            tittle = mContext.getString(R.string.room_pager_title_air);
        else if (mFragmentList.get(position) instanceof SceneEditFreshAirFragment)
            tittle = mContext.getString(R.string.room_pager_title_fresh_air);
        else if (mFragmentList.get(position) instanceof SceneEditLavoFreshAirFragment)
            tittle = mContext.getString(R.string.room_pager_title_lavo_fresh_air);
        else if (mFragmentList.get(position) instanceof SceneEditFloorHeatingFragment)
            tittle = mContext.getString(R.string.room_pager_title_floor_heating);
        else if (mFragmentList.get(position) instanceof SceneEditBGMFragment)
            tittle = mContext.getString(R.string.room_pager_title_bgm);
        else if (mFragmentList.get(position) instanceof SceneEditVideoFragment)
            tittle = mContext.getString(R.string.room_pager_title_video);
        else if (mFragmentList.get(position) instanceof SceneEditBackAudioFragment)
            tittle = mContext.getString(R.string.room_pager_title_psbgm);
        else if (mFragmentList.get(position) instanceof SceneEditHMDFragment)
            tittle = mContext.getString(R.string.room_pager_title_hmd);
        else if (mFragmentList.get(position) instanceof SceneEditMeetingHostFragment)
            tittle = mContext.getString(R.string.room_pager_title_meeting_host);
        else if (mFragmentList.get(position) instanceof SceneEditOtherFragment)
            tittle = mContext.getString(R.string.room_pager_title_other);

        return tittle;
    }
}
