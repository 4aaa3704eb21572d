package cn.com.valrera.protocol.bean;

/**
 * 预置列表中的资源。Only AuxPlayListUtils.getPresetLists names this type; nothing fills or
 * reads one yet, so it carries no fields.
 */
public class AuxPresetResourceEntity {
}
