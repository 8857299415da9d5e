/*
 * Holds one hub user: a Long id, name, group, a raw authority list, card numbers, password, duress
 * password and subsystem numbers. Everything is plain storage, and the getters return the stored
 * references.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArcUserBean implements Serializable {
    /**
     * The id is a boxed Long, so an unset id is null, not 0, and unboxing it without a check
     * throws NullPointerException.
     */
    private Long id;
    private String name;
    private String group;
    private List authorityList;
    /**
     * Only card starts as an empty list, so getCard is non-null unless setCard(null) is called,
     * while authorityList and subSystems stay null until set.
     */
    private List<String> card = new ArrayList<>();
    private String password;
    private String duressPassword;
    private List<Integer> subSystems;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public List getAuthorityList() {
        return authorityList;
    }

    public void setAuthorityList(List authorityList) {
        this.authorityList = authorityList;
    }

    public List<String> getCard() {
        return card;
    }

    public void setCard(List<String> card) {
        this.card = card;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDuressPassword() {
        return duressPassword;
    }

    public void setDuressPassword(String duressPassword) {
        this.duressPassword = duressPassword;
    }

    public List<Integer> getSubSystems() {
        return subSystems;
    }

    public void setSubSystems(List<Integer> subSystems) {
        this.subSystems = subSystems;
    }
}
