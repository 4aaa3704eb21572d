/*
 * Looks up play-list and preset data held by callers. Two methods find the list stored under a
 * string key in a map, and one finds an entity in a list by its contents ID. Each returns null
 * when its input is null or nothing matches.
 */
package cn.com.valrera.protocol.util;

import cn.com.valrera.protocol.bean.AuxPlayListEntity;
import cn.com.valrera.protocol.bean.AuxPresetResourceEntity;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class AuxPlayListUtils {


    /**
     * Scans every entry instead of calling map.get and returns the value of the first entry whose
     * key equals key. A matching entry with a null value also yields null, so a null result does
     * not prove the key is absent.
     */
    public static List<AuxPlayListEntity> containsKey(String key, Map<String, List<AuxPlayListEntity>> map) {
        if (map == null || key == null) return null;
        Set<Map.Entry<String, List<AuxPlayListEntity>>> entries = map.entrySet();
        for (Map.Entry<String, List<AuxPlayListEntity>> entry : entries) {
            String key1 = entry.getKey();
            List<AuxPlayListEntity> value = entry.getValue();
            if (key.equals(key1)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Uses the same linear scan as containsKey, for preset resource lists.
     */
    public static List<AuxPresetResourceEntity> getPresetLists(String key, Map<String, List<AuxPresetResourceEntity>> map) {
        if (map == null || key == null) return null;
        Set<Map.Entry<String, List<AuxPresetResourceEntity>>> entries = map.entrySet();
        for (Map.Entry<String, List<AuxPresetResourceEntity>> entry : entries) {
            String key1 = entry.getKey();
            List<AuxPresetResourceEntity> value = entry.getValue();
            if (key.equals(key1)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Returns the first entity whose contents ID equals id, so when IDs repeat, later entities are
     * never returned.
     */
    public static AuxPlayListEntity getContentByID(int id,List<AuxPlayListEntity> list) {
        if (list == null) return null;
        for (AuxPlayListEntity entity:list
               ) {
            if(entity.getContentsID() == id){
                return entity;
            }
        }
        return null;
    }
}
