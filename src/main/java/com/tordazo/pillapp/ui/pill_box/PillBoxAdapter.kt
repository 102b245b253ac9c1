/*
 * Shows one card per stored pill, built from four parallel arrays that must share an index: id,
 * name, image name and time. Each bound card gets three actions. View and delete taps go to the
 * PillBoxClickInterface registered through onClick. Edit turns the row into ModelClass JSON and
 * starts AddPillActivity itself. The context is captured in onCreateViewHolder, so binding relies
 * on a holder having been created first.
 */
package com.tordazo.pillapp.ui.pill_box

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.tordazo.pillapp.R
import com.tordazo.pillapp.db.ModelClass
import com.tordazo.pillapp.ui.add_pill_reminder.AddPillActivity
import com.tordazo.pillapp.util.Util
import com.google.gson.Gson

class PillBoxAdapter(
    pill_id: Array<String?>,
    pill_name: Array<String?>,
    pill_image_name: Array<String?>,
    pill_time: Array<String?>
) :
    RecyclerView.Adapter<PillBoxAdapter.MyViewHolder?>() {

    var context: Context? = null
    var pill_id: Array<String?>? = null
    var pill_image_name: Array<String?>? = null
    var pillBoxClickInterface: PillBoxClickInterface? = null
    var pill_name: Array<String?>? = null
    var pill_time: Array<String?>? = null

    init {
        this.pill_name = pill_name
        this.pill_time = pill_time
        this.pill_image_name = pill_image_name
        this.pill_id = pill_id
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var cd_delete: CardView = view.findViewById<CardView>(R.id.cd_delete)
        var cd_edit: CardView = view.findViewById<CardView>(R.id.cd_edit)
        var cd_view: CardView = view.findViewById<CardView>(R.id.cd_view)
        var iv_pill: ImageView = view.findViewById<ImageView>(R.id.iv_pill)
        var txt_pillName: TextView = view.findViewById<TextView>(R.id.txt_pillName)
        var tv_time: TextView = view.findViewById<TextView>(R.id.tv_time)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_pillbox_adapter, parent, false))
    }

    override fun getItemCount(): Int {
        // The count comes from pill_name alone, and the other arrays are read at the same
        // position, so each must be at least this long or binding throws.
        return this.pill_name!!.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Util.getImage turns the stored image name into the resource id that is shown; a null
        // entry throws at the !!.
        holder.iv_pill.setImageResource(Util.getImage(context!!, pill_image_name!!.get(position)!!))
        holder.tv_time.text = this.pill_time!!.get(position)
        holder.txt_pillName.text = this.pill_name!!.get(position)

        holder.cd_view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The listener is null until onClick registers one, and in that case the tap is
                // ignored.
                this@PillBoxAdapter.pillBoxClickInterface?.pillBoxClick(position)
            }
        })
        holder.cd_delete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Passes the row's database id rather than its position, so the receiver can
                // delete by id; a null id throws at the !!.
                this@PillBoxAdapter.pillBoxClickInterface?.pillDeleteClick(pill_id!!.get(position)!!, holder.cd_delete)
                notifyDataSetChanged()
            }
        })
        holder.cd_edit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val i = Intent(context, AddPillActivity::class.java)
                // The row travels as JSON under "modelClass" next to the "update" status; the
                // third ModelClass argument is an empty string because the arrays hold no value
                // for it.
                i.putExtra("status", "update")
                i.putExtra(
                    "modelClass", Gson().toJson(
                        ModelClass(
                            pill_id!!.get(position)!!,
                            pill_name!!.get(position)!!,
                            "",
                            pill_image_name!!.get(position)!!,
                            pill_time!!.get(position)!!
                        )
                    )
                )
                context!!.startActivity(i)
            }
        })

    }

    interface PillBoxClickInterface {
        fun pillBoxClick(position: Int)
        fun pillDeleteClick(id: String, cd_delete: CardView)
    }

    /**
     * Only stores the receiver for view and delete taps; PillBoxFragment registers itself here.
     */
    fun onClick(interfac: PillBoxClickInterface) {
        this.pillBoxClickInterface = interfac
    }


}
