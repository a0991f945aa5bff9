/*
 * Shows ArticleBlock titles in card rows; tapping a card opens EmojeTableInfoActivity with that
 * block, and long-pressing it builds a six-entry context menu whose items each point back at the
 * pressed card.
 */
package com.pridatra.npc.makeflv.adapter;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ArticleBlock;
import com.pridatra.npc.makeflv.ui.EmojeTableInfoActivity;

public class EmojeTableAdapter extends BaseQuickAdapter<ArticleBlock, BaseViewHolder> implements View.OnClickListener, View.OnCreateContextMenuListener {

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ArticleBlock articleBlock) {
        TextView title = helper.getView(R.id.title);
        CardView card_view = helper.getView(R.id.card_view);
        title.setText(articleBlock.jtitle);
        // The tag is how onClick, and any menu handler that goes through the action view, gets the
        // ArticleBlock of the pressed card.
        card_view.setTag(articleBlock);
        card_view.setOnClickListener(this);
        card_view.setOnCreateContextMenuListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.card_view:
                ArticleBlock articleBlock = (ArticleBlock) v.getTag();
                Intent intent = new Intent();
                intent.putExtra("INTENTKEY_VALUE", articleBlock);
                intent.setClass(mContext, EmojeTableInfoActivity.class);
                mContext.startActivity(intent);
                break;

            default:
                break;

        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        menu.setHeaderTitle("操作");
        // Setting the pressed card as each item's action view lets whoever handles the selection
        // recover the card, and from its tag the ArticleBlock, through MenuItem.getActionView.
        menu.add(0, R.id.menu_add, 0, R.string.add).setActionView(v);
        menu.add(0, R.id.menu_send_img, 0, R.string.send_img).setActionView(v);
        menu.add(0, R.id.menu_send_emoji, 0, R.string.send_emoji).setActionView(v);
        menu.add(0, R.id.menu_copy_text, 0, R.string.copy_text).setActionView(v);
        menu.add(0, R.id.menu_copy_url, 0, R.string.copy_url).setActionView(v);
        menu.add(0, R.id.menu_remove, 0, R.string.action_remove).setActionView(v);

    }

    /**
     * Passes layout id 0 and no data to the base adapter; being protected, it can only be called
     * from this package or a subclass.
     */
    protected EmojeTableAdapter() {
        super(0);
    }
}
