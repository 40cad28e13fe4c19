/*
 * Loads the expected-city groups from ConfigSqlite into content, each group holding its child
 * Choices, and keeps the picked Choices in choices. For the group whose key is "7777", the
 * children get a pinyin of their display name and are sorted by it. Adding or removing a pick by
 * object also sets or clears that Choice's checked flag, while removing by key does not, so
 * callers that remove by key reset row flags themselves.
 */
package com.zendenor.highpin.activity.expectcity;

import android.content.Context;

import com.zendenor.highpin.tool.selector.Choice;
import com.zendenor.highpin.tool.sqlite.Client.ConfigSqlite;
import com.zendenor.highpin.tool.tool.PinYinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 数据加载
 */
public class Selector {

    protected List<Choice> content;
    
    protected List<Choice> choices;
    
    /**
     * Sorts ascending by pinyin with entries whose pinyin is exactly "#" placed last; the local
     * names are swapped, so lName holds rhs. Example: lhs "beijing" against rhs "#" returns -1, so
     * "beijing" comes first.
     */
    private Comparator<Choice> comparator = new Comparator<Choice>() {
        
        @Override
        public int compare(Choice lhs, Choice rhs) {
            String lName = rhs.pinyin;
            String rName = lhs.pinyin;
            if (lName.equals("#")) {
                if (rName.equals("#")) {
                    return 0;
                }
                return -1;
            }
            if (rName.equals("#")) {
                return 1;
            }
            return rName.compareTo(lName);
        }
        
    };
    
    private int language;
    
    /* 此构造方法,最后一个参数为语言,1为中文 */
    public Selector(Context context,int language){
        content = new ArrayList<Choice>();
        choices = new ArrayList<Choice>();
        this.language = language;
        content = new ConfigSqlite(context).getExpectCityList();
        for(Choice choice:content){
            if(choice.key.equals("7777")){
                List<Choice> choices2 = choice.childs;
                addPinyin(choices2);
                Collections.sort(choices2,comparator);
            }
        }
    }
    
    /**
     * Converts the Chinese or English name, chosen by language, and stores the result on each
     * Choice for the comparator.
     */
    private void addPinyin(List<Choice> choices2) {
        for(Choice choice : choices2){
            String name = language==1?choice.val:choice.valEn;
            choice.pinyin = PinYinUtil.getInstance().getPinYin(name);
        }
    }

    
    /**
     * 增加已选项
     * 
     * @param key
     *            选项KEY
     */
    public void addChoices(String key) {
        // Splits on commas and trims each part, so "10, 20" adds keys 10 and 20.
        String keys[] = key.split(",");
        for (String k : keys) {
            addChoice(k.trim());
        }
    }
    
    /**
     * 增加已选项
     * 
     * @param key
     *            选项KEY
     */
    public void addChoice(String key) {
        // Searches groups and then their direct children in order and adds the first match; deeper
        // levels are not searched and an unknown key adds nothing.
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
     * 删除已选项
     * 
     * @param key
     *            选项KEY
     */
    public void delChoice(String key) {
        // Finds the last pick with this key and removes it; an unknown key removes nothing, and
        // the checked flag is left unchanged.
        Choice remove = null;
        for(Choice choice : choices){
            if(choice.key.equals(key)){
                remove = choice;
            }
        }
        choices.remove(remove);
        
    }
    
    /**
     * 增加已选项
     * 
     * @param choice
     *            选项
     */
    public void addChoice(Choice choice) {
        if (choice == null) return;
        // A Choice already held, as judged by contains, is not added twice, but its flag is still
        // set.
        if (!this.choices.contains(choice)){
            this.choices.add(choice);
        }
        choice.checked = true;
    }

    /**
     * 删除已选项
     * 
     * @param choice
     *            选项
     */
    public void delChoice(Choice choice) {
        if (choice == null) return;
        if (this.choices.contains(choice)){
            this.choices.remove(choice);
        }
        choice.checked = false;
    }
    
    
    /**
     * 获取已选项子项目标识列表，以“,”分隔
     */
    public String getChoiceKeys() {
        // Prefixes each key with a comma and drops the first character, so keys 10 and 20 give
        // "10,20" and no picks give "".
        String result = "";
        for (Choice choice : this.choices) {
            result += "," + choice.key;
        }
        return result.length() > 1 ? result.substring(1) : "";
    }

    /**
     * 获取已选项子项名称列表，以“,”分隔
     */
    public String getChoiceVals() {
        String result = "";
        for (Choice choice : this.choices) {
            result += "," + choice.val;
        }
        return result.length() > 1 ? result.substring(1) : "";
    }
    
    /**
     * 清空已选项
     */
    public void clearChoices() {
        for (Choice choice : this.choices)
            choice.checked = false;
        this.choices.clear();
    }

    /**
     * 获取组项目
     * 
     * @param gp
     *            group
     * @return Choice
     */
    public Choice getGroup(int gp) {
        return this.content.get(gp);
    }

    /**
     * 获取子项目标
     * 
     * @param gp
     *            group
     * @param cd
     *            child
     * @return Choice
     */
    public Choice getChild(int gp, int cd) {
        return this.content.get(gp).childs.get(cd);
    }

    /**
     * 获取已选项
     * 
     * @param idx
     *            index
     * @return Choice
     */
    public Choice getChoice(int idx) {
        return this.choices.get(idx);
    }
    
    /* 获取所有的已选项 */
    public List<Choice> getChoices() {
        // Returns the live list, so holders such as the activity's strip see later changes.
        return this.choices;
    }
    
    /**
     * 组项目数量
     */
    public int countGroup() {
        return this.content.size();
    }

    /**
     * 子项目数量
     * 
     * @param gp
     *            group
     * @return int
     */
    public int countChild(int gp) {
        return this.content.get(gp).childs.size();
    }

    /**
     * 已选项数量
     */
    public int countChoices() {
        return this.choices.size();
    }
    
    /**
     * Linear search of the picks by key.
     */
    public boolean isChoicesHas(String key){
        boolean result = false;
        for(int i=0;i<this.choices.size();i++){
            if(this.choices.get(i).key.equals(key)){
                result = true;
                break;
            }
        }
        return result;
    }

}
