/*
 * Loads the three-level position dictionary once at construction and keeps the user's selection in
 * step with each item's checked flag. Keys are matched against levels two and three only, and
 * getChoiceKeys writes the selection back out in the order it was added.
 */
package com.zendenor.highpin.page.inputs.checkbox;

import android.content.Context;

import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.selector.Choice;
import com.zendenor.highpin.tool.sqlite.Client.ConfigSqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * 期望职位的数据：职位字典（Mapper.POSITION）的三级列表。
 * content 是第一级（职位大类），它的 childs 是第二级（职位类别），第二级的 childs 是第三级（职位）。
 * 第二级与第三级可以选中；choices 是已选项，按加入的顺序，不重复，每项的 checked 与是否已选一致。
 * (view.PositionSelector is another thing: the filter panel of the search result list.)
 */
public class PositionSelector {

    /**
     * 第一级列表，每项的 position 是它的序号
     */
    protected List<Choice> content;

    /**
     * 已选项
     */
    protected List<Choice> choices = new ArrayList<Choice>();

    public PositionSelector(Context context) {
        // Read once here; addChoice walks this list for every key.
        content = new ConfigSqlite(context).getSelectorPositions(String.valueOf(Mapper.POSITION));
    }

    /**
     * 增加已选项，多个 key 以“,”分隔，例如 "1001000, 1002001"
     */
    public void addChoices(String keys) {
        // Spaces around keys are trimmed, so "1001000, 1002001" adds both; a key with no match is
        // skipped.
        String[] ks = keys.split(",");
        for (String k : ks) {
            addChoice(k.trim());
        }
    }

    /**
     * 按 key 增加已选项：先比较第二级，再比较它的第三级，第一个匹配的生效；找不到的 key 忽略。
     */
    public void addChoice(String key) {
        for (Choice top : content) {
            // Top-level items are never matched themselves; only their groups and the groups'
            // children are compared.
            for (Choice group : top.childs) {
                if (group.key.equals(key)) {
                    addChoice(group);
                    return;
                }
                for (Choice child : group.childs) {
                    if (child.key.equals(key)) {
                        addChoice(child);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 增加已选项，同一对象不重复加入
     */
    public void addChoice(Choice choice) {
        if (choice == null) return;
        // checked is set even when the item was already chosen, so the flag agrees with the list.
        if (!choices.contains(choice)) {
            choices.add(choice);
        }
        choice.checked = true;
    }

    /**
     * 删除已选项
     */
    public void delChoice(Choice choice) {
        if (choice == null) return;
        choices.remove(choice);
        choice.checked = false;
    }

    /**
     * 已选项标识列表，以“,”分隔；没有已选项时为 ""
     */
    public String getChoiceKeys() {
        String result = "";
        for (Choice choice : choices) {
            result += "," + choice.key;
        }
        // Each key is preceded by a comma and the first comma is cut off: keys A and B give ",A,B"
        // and then "A,B".
        return result.length() > 1 ? result.substring(1) : "";
    }

    /**
     * 已选项列表本身（不是副本）
     */
    public List<Choice> getChoiceList() {
        return choices;
    }

    public int countChoices() {
        return choices.size();
    }

    /**
     * 第一级的数量
     */
    public int countGroup() {
        return content.size();
    }

    /**
     * 第一级的一项
     */
    public Choice getGroup(int gp) {
        return content.get(gp);
    }
}
