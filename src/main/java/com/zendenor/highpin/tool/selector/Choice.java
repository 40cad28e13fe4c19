/*
 * Holds one dictionary entry with Chinese and English names and its place in a group tree built
 * through addChild.
 */
package com.zendenor.highpin.tool.selector;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择器中的一项（地点、行业、职位、薪资等字典项）：key 为字典值，val 为中文，valEn 为英文。
 * 分组项的子项在 childs 中，子项的 parent 指向所在的组。
 */
public class Choice {
    /** 空的选项（例如没有定位到的城市）各项为 ""。 */
    public String key = "";
    public String val = "";
    public String valEn = "";
    /** 名称的拼音，用于按首字母排序。 */
    public String pinyin;
    /**
     * Set and cleared by BaseSelector as the entry is picked and unpicked.
     */
    public boolean checked = false;
    /** 在所在列表中的序号。 */
    public int position;
    /**
     * Stays null unless addChild sets it, as for a group.
     */
    public Choice parent;
    public List<Choice> childs = new ArrayList<Choice>();

    public Choice() {
    }

    public Choice(String key, String val, String valEn) {
        this.key = key;
        this.val = val;
        this.valEn = valEn;
    }

    /**
     * 加入子项，并把子项的 parent 设为本项。
     */
    public void addChild(Choice child) {
        child.parent = this;
        childs.add(child);
    }

    public String getCode() {
        return key;
    }

    /**
     * language 为 1 时中文，否则英文。
     */
    public String getName(int language) {
        // Any other value, such as 0 or 2, gives the English name.
        return language == 1 ? val : valEn;
    }
}
