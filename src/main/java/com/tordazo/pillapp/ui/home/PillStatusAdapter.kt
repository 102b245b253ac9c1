/*
 * Binds a RecyclerView of pill rows from five parallel string arrays that share one index: each
 * row shows the pill image, name, time and a status icon. A tap on the card hands every field of
 * that row to the listener registered through onClick. The row count comes from pill_id alone, so
 * the other four arrays must be at least that long. The Context stored when a view holder is
 * created is what onBindViewHolder later passes to Util.getImage.
 */
package com.tordazo.pillapp.ui.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.tordazo.pillapp.R
import com.tordazo.pillapp.util.Util

class PillStatusAdapter(
    pill_id: Array<String>,
    pill_name: Array<String>,
    pill_image_name: Array<String>,
    pill_tack_staus: Array<String>,
    pill_time: Array<String>
) : RecyclerView.Adapter<PillStatusAdapter.MyViewHolder>() {

    var pill_id: Array<String>? = pill_id
    var pill_name: Array<String>? = pill_name
    var pill_image_name: Array<String>? = pill_image_name
    var pill_time: Array<String>? = pill_time
    var pill_tack_staus: Array<String>? = pill_tack_staus

    /**
     * Set in onCreateViewHolder, which RecyclerView calls before it binds any new holder, so the
     * !! in onBindViewHolder finds it filled.
     */
    var context: Context? = null
    var pillStstusClickInterface: PillStstusClickInterface? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_status_adapter, parent, false)
        return MyViewHolder(itemView)
    }


    override fun getItemCount(): Int {
        return pill_id!!.size
    }

    override fun onBindViewHolder(
        viewHolder: MyViewHolder,
        @SuppressLint("RecyclerView") position: Int
    ) {
        // Only these three exact, case-sensitive strings choose an icon; any other status leaves
        // iv_status with whatever image the holder last showed.
        if (pill_tack_staus!![position] == "taken") {
            viewHolder.iv_status.setImageResource(R.drawable.success_staus)
        } else if (pill_tack_staus!![position] == "take") {
            viewHolder.iv_status.setImageResource(R.drawable.miss_staus)
        } else if (pill_tack_staus!![position] == "next") {
            viewHolder.iv_status.setImageResource(R.drawable.next_staus)
        }
        viewHolder.iv_pill.setImageResource(Util.getImage(context!!, pill_image_name!![position]))
        viewHolder.tv_time.text = pill_time!![position]
        viewHolder.txt_pillName.text = pill_name!![position]
        // position is fixed when the row is bound, while the array entries are read at tap time;
        // with no listener registered, the safe call makes the tap do nothing.
        viewHolder.cd_view.setOnClickListener {
            pillStstusClickInterface?.pillBoxClick(
                position,
                pill_id!![position],
                pill_name!![position],
                pill_image_name!![position],
                pill_tack_staus!![position],
                pill_time!![position]
            )

        }
    }

    fun onClick(interfac: PillStstusClickInterface) {
        pillStstusClickInterface = interfac
    }

    fun clear() {

        // Redraws every row from the current arrays, so assign any new array fields before calling
        // this for new data to show.
        notifyDataSetChanged()

    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var cd_view: CardView = view.findViewById<CardView>(R.id.cd_view)
        var iv_pill: ImageView = view.findViewById<ImageView>(R.id.iv_pill)
        var txt_pillName: TextView = view.findViewById<TextView>(R.id.txt_pillName)
        var tv_time: TextView = view.findViewById<TextView>(R.id.tv_time)
        var iv_status: ImageView = view.findViewById<ImageView>(R.id.iv_status)
    }

    interface PillStstusClickInterface {
        fun pillBoxClick(
            position: Int,
            pill_id: String,
            pill_name: String,
            pill_image_name: String,
            pill_tack_staus: String,
            pill_time: String
        )
    }
}
