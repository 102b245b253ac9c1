/*
 * Lists saved pill reminders. viewRecord reads every row from DatabaseHelper, copies the rows into
 * four index-aligned arrays and builds a fresh PillBoxAdapter with this fragment as its click
 * receiver. When there are no rows it shows tv_error instead. A delete tap arrives through
 * pillDeleteClick and removes the row by id; on success viewRecord runs again, rebuilding the list
 * and the empty message from the database.
 */
package com.tordazo.pillapp.ui.pill_box

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.tordazo.pillapp.R
import com.tordazo.pillapp.db.DatabaseHelper
import com.tordazo.pillapp.db.ModelClass
import com.tordazo.pillapp.ui.BaseFragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class PillBoxFragment : BaseFragment(), PillBoxAdapter.PillBoxClickInterface {

    var adapter: PillBoxAdapter? = null
    var rvPillbox: RecyclerView? = null
    var tv_error: TextView? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_pill_box, container, false)
        init(view)
        return view;
    }

    fun init(view: View) {
        rvPillbox = view.findViewById(R.id.rv_pillbox)
        tv_error = view.findViewById(R.id.tv_error)
        viewRecord(view)

    }

    fun viewRecord(view: View) {
        // Each array is sized to the row count, and the loop overwrites every default, so slot i
        // always matches the i-th row of data.
        var data = DatabaseHelper(context!!).viewPill()
        val pill_name = Array<String?>(data.size) { "null" }
        val image_name = Array<String?>(data.size) { "null" }
        val pill_time = Array<String?>(data.size) { "null" }
        val pill_id = Array<String?>(data.size) { "0" }


        var index: Int = 0
        for (modelClass: ModelClass in data) {
            pill_name[index] = modelClass.pill_name
            image_name[index] = modelClass.pill_image_name;
            pill_time[index] = modelClass.pill_time
            pill_id[index] = modelClass.id

            index++
        }
        // With zero rows the error text is shown and the list is empty.
        if (pill_name.size != 0) {
            tv_error!!.visibility = View.GONE
        } else {
            tv_error!!.visibility = View.VISIBLE
        }
        adapter = PillBoxAdapter(pill_id, pill_name, image_name, pill_time)
        adapter!!.onClick(this)
        rvPillbox!!.adapter = adapter

        rvPillbox = view.findViewById(R.id.rv_pillbox)
    }

    override fun pillBoxClick(position: Int) {
        Toast.makeText(context, "position : " + position, Toast.LENGTH_SHORT).show()
    }

    override fun pillDeleteClick(id: String, cd_delete: CardView) {
        deleteRecord(id)
    }

    fun deleteRecord(id: String) {
        // Only the id matters here, so the other fields are empty. Any result above -1 counts as
        // success, so 0 or 1 reloads the list, while -1 shows nothing.
        if (DatabaseHelper(context!!).deletePill(ModelClass(id, "", "", "", "")) > -1) {
            Toast.makeText(context, "reminder deleted", Toast.LENGTH_LONG).show()
            // view!! needs the fragment's view to still exist; the reload swaps in a new adapter
            // built from current data.
            viewRecord(view!!)
        }
    }


}
