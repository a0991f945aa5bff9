/*
 * Serializable template record of image path strings, an ImageListHolder, position and size ints,
 * and an ad flag. It is used as an entity in a multi-type list. The item type comes only from
 * isAdview, while index and the other fields are plain data.
 */
package com.pridatra.npc.makeflv.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class TemplateEntity implements Serializable,MultiItemEntity {
    public String imgpath;
    public int isAnim;
    public ImageListHolder imgName;
    public String imgNumber;
    public String creatTime;
    public String imgType;
    public String imgTypeUrl;
    public String bigimage;
    public String empteyimage;
    public String thoumlimage;
    public String respath;
    public String id;
    public String name;
    public int r_w;
    public int r_h;
    public int r_x;
    public int r_y;
    public boolean isAdview;
    /**
     * Returns 1 when isAdview is true and 0 otherwise, so a multi-type adapter can give ad rows
     * their own layout.
     */
    @Override
    public int getItemType() {
        return (isAdview)?1:0;
    }

    public int index;


}
