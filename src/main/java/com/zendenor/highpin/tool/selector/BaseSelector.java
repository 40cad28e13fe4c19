/*
 * Builds a two-level tree of Choice groups and items, from the local dictionary database or from
 * raw dictionary JSON, and tracks the user's picks. A pick is held both in the choices list, in
 * pick order, and in the Choice's checked flag; addChoice, delChoice and clearChoices keep the two
 * in step. addChoices reads a comma-separated key string and getChoiceKeys writes one, so a
 * selection can be restored by key.
 */
package com.zendenor.highpin.tool.selector;

import android.content.Context;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.sqlite.Client.ConfigSqlite;
import com.zendenor.highpin.tool.tool.AppLoger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择器数据
 *
 * content holds the groups of one dictionary (each group's items in childs, each item's parent set,
 * each group's position set to its index). choices holds the picked items in the order they were
 * added, without duplicates.
 */
public class BaseSelector {

    protected String jsonname;

    protected List<Choice> content;

    protected List<Choice> choices;

    /**
     * 从本地字典库加载，jsonname 为 ConfigSqlite.getSelectorData 的类型，例如 "location"、"industry"、"citylist"。
     */
    public BaseSelector(Context context, String jsonname) {
        this.jsonname = jsonname;
        this.choices = new ArrayList<Choice>();
        this.content = new ConfigSqlite(context).getSelectorData(jsonname);
        AppLoger.d("BaseSelector " + jsonname + ": " + content.size() + " groups");
    }

    /**
     * 从字典接口的原始数据加载（例如保存的 dict1127.json）：body.dicInfoList 中 parentId 为 0 的是组，
     * 其余按 parentId 挂到对应的组下；找不到组的条目不显示。
     */
    public BaseSelector(Context context, String jsonname, BaseJSONObject json) {
        this.jsonname = jsonname;
        this.choices = new ArrayList<Choice>();
        this.content = new ArrayList<Choice>();
        BaseJSONVector rows = json.getBaseJSONObject("body").getBaseJSONVector("dicInfoList");
        HashMap<String, Choice> groups = new HashMap<String, Choice>();
        // Groups are collected in a full first pass so that an item is attached even when its row
        // comes before its group's row.
        for (int i = 0; i < rows.length(); i++) {
            BaseJSONObject row = rows.getBaseJSONObject(i);
            if ("0".equals(row.getString("parentId"))) {
                Choice group = new Choice(row.getString("dicItemValue"), row.getString("dicItemCNText"),
                        row.getString("dicItemENText"));
                // Items find their group by matching parentId to this key; if two groups share a
                // key, the later one replaces the earlier here and gets all the items.
                groups.put(group.key, group);
                content.add(group);
            }
        }
        for (int i = 0; i < rows.length(); i++) {
            BaseJSONObject row = rows.getBaseJSONObject(i);
            String parentId = row.getString("parentId");
            // Only groups are in the map, so an item whose parent is another item is dropped.
            if (!"0".equals(parentId) && groups.containsKey(parentId)) {
                groups.get(parentId).addChild(new Choice(row.getString("dicItemValue"),
                        row.getString("dicItemCNText"), row.getString("dicItemENText")));
            }
        }
        // Done after all groups are in, so each equals the group's index; items keep their default
        // position.
        for (int i = 0; i < content.size(); i++) {
            content.get(i).position = i;
        }
        AppLoger.d("BaseSelector " + jsonname + ": " + content.size() + " groups");
    }

    /**
     * 增加已选项，多个 key 以“,”分隔，例如 " 530, 538" 增加 "530" 和 "538"
     */
    public void addChoices(String keys) {
        // split drops trailing empty pieces, so "530," adds only "530"; each piece is trimmed
        // before the lookup.
        String[] ks = keys.split(",");
        for (String k : ks) {
            addChoice(k.trim());
        }
    }

    /**
     * 按 key 增加已选项：先比较组，再比较组内子项，第一个匹配的生效；找不到的 key 忽略。
     */
    public void addChoice(String key) {
        // Each group is compared before its own items and before the next group: if an item of
        // group 0 shares its key with group 1, the item wins.
        for (Choice gp : this.content) {
            if (gp.key.equals(key)) {
                addChoice(gp);
                return;
            }
            for (Choice cd : gp.childs) {
                if (cd.key.equals(key)) {
                    addChoice(cd);
                    return;
                }
            }
        }
    }

    /**
     * 增加已选项，同一对象不重复加入
     */
    public void addChoice(Choice choice) {
        if (choice == null) return;
        // Choice does not override equals, so this compares objects: another Choice with the same
        // key would be added a second time.
        if (!this.choices.contains(choice)) {
            this.choices.add(choice);
        }
        choice.checked = true;
    }

    /**
     * 按 key 删除已选项
     */
    public void delChoice(String key) {
        Choice remove = null;
        for (Choice choice : this.choices) {
            if (choice.key.equals(key)) {
                remove = choice;
                break;
            }
        }
        if (remove != null) {
            this.choices.remove(remove);
            remove.checked = false;
        }
    }

    /**
     * 获取已选项标识列表，以“,”分隔；没有已选项时为 ""
     */
    public String getChoiceKeys() {
        StringBuilder result = new StringBuilder();
        for (Choice choice : this.choices) {
            result.append(",").append(choice.key);
        }
        // Each key is preceded by a comma and the first comma is cut off: picks 530 and 538 give
        // ",530,538" and then "530,538".
        return result.length() > 1 ? result.substring(1) : "";
    }

    /**
     * 清空已选项
     */
    public void clearChoices() {
        // Flags go first, while the list still names the picked objects.
        for (Choice choice : this.choices) {
            choice.checked = false;
        }
        this.choices.clear();
    }

    public Choice getGroup(int gp) {
        return this.content.get(gp);
    }

    public Choice getChild(int gp, int cd) {
        return this.content.get(gp).childs.get(cd);
    }

    public Choice getChoice(int idx) {
        return this.choices.get(idx);
    }

    /**
     * 已选项列表本身（不是副本）
     */
    public List<Choice> getChoices() {
        // Changes made through this list bypass the checked updates that addChoice and delChoice
        // make.
        return this.choices;
    }

    public int countGroup() {
        return this.content.size();
    }

    public int countChild(int gp) {
        return this.content.get(gp).childs.size();
    }

    public int countChoices() {
        return this.choices.size();
    }

    /**
     * 按 key 判断是否已选
     */
    public boolean isChoicesHas(String key) {
        for (Choice choice : this.choices) {
            if (choice.key.equals(key)) {
                return true;
            }
        }
        return false;
    }
}
