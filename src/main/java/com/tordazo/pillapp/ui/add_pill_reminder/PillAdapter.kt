/*
 * Shows each entry of Util.pill as an image in a single-choice list and reports the chosen index
 * to a PillClickInterface listener. A click only records the row's position in checkedPosition and
 * rebinds every row with notifyDataSetChanged. During that rebind, the checked row gets the yellow
 * background and fires pillClick, while all other rows get the unselected background. The listener
 * must be set through onClick before any row is selected, since binding the checked row
 * dereferences it with !!.
 */
package com.tordazo.pillapp.ui.add_pill_reminder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.tordazo.pillapp.R
import com.tordazo.pillapp.util.Util

class PillAdapter : RecyclerView.Adapter<PillAdapter.MyViewHolder>() {
    var context: Context? = null
    var pill_image = Util.pill
    /**
     * -1 means nothing has been chosen yet, so every row binds with the unselected background.
     */
    private var checkedPosition = -1
    var pillClickInterface: PillClickInterface? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // The context is kept from the parent so onBindViewHolder can pass it to Util.getImage.
        context = parent.context
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_pill_adapter, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return pill_image.size
    }

    override fun onBindViewHolder(viewHolder: MyViewHolder, position: Int) {
        if (checkedPosition == -1) {
            unSelectedPill(viewHolder)
        } else {
            if (checkedPosition == position) {
                selectedPill(viewHolder)
                // Because pillClick fires during binding, it runs again whenever the checked row
                // is rebound; AddPillFragment simply overwrites pill_image_name with the same
                // value.
                pillClickInterface!!.pillClick(position, viewHolder.iv_pillImage)
            } else unSelectedPill(viewHolder)
        }
        viewHolder.iv_pillImage.setImageResource(Util.getImage(context!!, Util.pill[position]))

        viewHolder.ll_view.setOnClickListener {
            checkedPosition = position
            notifyDataSetChanged()
        }
    }

    fun onClick(interfac: PillClickInterface) {
        pillClickInterface = interfac
    }

    interface PillClickInterface {
        fun pillClick(position: Int, iv_pillImage: ImageView)
    }

    fun selectedPill(viewHolder: MyViewHolder) {
        viewHolder.iv_pillImage.setBackgroundResource(R.drawable.bg_yellow)
    }

    fun unSelectedPill(viewHolder: MyViewHolder) {
        viewHolder.iv_pillImage.setBackgroundResource(R.drawable.bg_selected_date)
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var iv_pillImage: ImageView
        var ll_view: LinearLayout

        init {
            ll_view = view.findViewById(R.id.ll_view)
            iv_pillImage = view.findViewById(R.id.iv_pillImage)
        }
    }
}
