/*
 * Keeps two lists of Choice: content, the entries ConfigSqlite returns for the id given to the
 * constructor, and chooses, the picks in the order they were added. Picks are added or removed
 * either by key, searched through each group and then its childs, or by object, and each add or
 * remove also sets or clears that Choice's checked flag. getChoiceKeys and getChoiceVals join the
 * picks with commas, and getChoices hands out the chooses list itself rather than a copy.
 */
package com.zendenor.highpin.activity.expectcity;

import android.content.Context;

import com.zendenor.highpin.tool.selector.Choice;
import com.zendenor.highpin.tool.sqlite.Client.ConfigSqlite;

import java.util.ArrayList;
import java.util.List;

public class CitySelector {

    protected List<Choice> content = new ArrayList<>();
    protected List<Choice> chooses = new ArrayList<>();


    public CitySelector(Context context,String cityId) {
        ConfigSqlite configSqlite=new ConfigSqlite(context);
        content =configSqlite.getCityListByProvinceId(cityId);
    }

    /**
     * Keys are split on commas and trimmed, so "11, 12" looks up "11" and "12"; keys matching no
     * Choice are skipped.
     */
    public void addChoices(String choiceKeys) {
        String[] keys = choiceKeys.split(",");
        for (String key : keys) {
            addChoice(key.trim());
        }
    }

    /**
     * The search goes one level deep: each group is compared before its childs and the first match
     * wins; every group's childs list must be non-null.
     */
    public void addChoice(String key) {
        for (Choice group : content) {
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

    public void delChoice(String key) {
        for (Choice group : content) {
            if (group.key.equals(key)) {
                delChoice(group);
                return;
            }
            for (Choice child : group.childs) {
                if (child.key.equals(key)) {
                    delChoice(child);
                    return;
                }
            }
        }
    }

    /**
     * contains uses Choice equality, so an equal Choice is not added twice, yet this object is
     * still marked checked.
     */
    public void addChoice(Choice choice) {
        if (choice == null) {
            return;
        }
        if (!chooses.contains(choice)) {
            chooses.add(choice);
        }
        choice.checked=true;
    }

    public void delChoice(Choice choice) {
        if (chooses.contains(choice)) {
            chooses.remove(choice);
        }
        choice.checked=false;
    }

    /**
     * Builds ",a,b" and drops the leading comma to give "a,b"; with no picks the result is the
     * empty string.
     */
    public String getChoiceKeys() {
        String keys = "";
        for (Choice choice : chooses) {
            keys += "," + choice.key;
        }
        return (keys.length() > 1 ? keys.substring(1) : "");
    }
    public String getChoiceVals() {
        String keys = "";
        for (Choice choice : chooses) {
            keys += "," + choice.val;
        }
        return (keys.length() > 1 ? keys.substring(1) : "");
    }

    public void clearChoices() {
        for (Choice choice : chooses) {
            choice.checked=false;
        }
        chooses.clear();
    }

    /**
     * Puts the group at the front of content.
     */
    public void addGroup(Choice choice,int id) {
        content.add(0,choice);
    }
    public void addGroup(Choice choice) {
        content.add(choice);
    }

    public Choice getGroup(int groupPosition) {
        return content.get(groupPosition);
    }

    public Choice getChild(int groupPosition, int childPosition) {
        return content.get(groupPosition).childs.get(childPosition);
    }

    public Choice getChoice(int position) {
        return chooses.get(position);
    }

    public List<Choice> getChoices() {
        return chooses;
    }

    public int countGroup() {
        return content.size();
    }

    public int countChild(int groupPosition) {
        return content.get(groupPosition).childs.size();
    }

    public int countChoices() {
        return chooses.size();
    }

    /**
     * Matches by key, not by object, so a separately loaded Choice with the same key counts as
     * picked.
     */
    public boolean isChoicesHas(String key) {
        for (int i = 0; i < chooses.size(); i++) {
            if (chooses.get(i).key.equals(key)) {
                return true;
            }
        }
        return false;
    }
}
