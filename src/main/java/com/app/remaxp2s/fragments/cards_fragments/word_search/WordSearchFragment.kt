/*
 * Shows a full-screen dialog with a 10 by 10 letter grid in which the player drags across cells to
 * find one word passed in the arguments. WordSearchManager supplies a boolean map of which cells
 * hold the word. initTextViews writes the word's letters into those cells and random letters
 * everywhere else. A touch listener on the grid snaps the drag start to a cell centre, selects the
 * cells lying along the dragged segment, and on release compares the selection with the map. Each
 * cell's selected state lives in its tag as a Boolean, which the touch callbacks and hasWon share.
 * A match locks the grid and reports the card and word to the target fragment and to the hosting
 * activity.
 */
package com.app.remaxp2s.fragments.cards_fragments.word_search

import android.app.Activity
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridLayout
import android.widget.TextView
import com.app.remaxp2s.R
import com.app.remaxp2s.interfaces.OnWordSearchFoundListener
import com.app.remaxp2s.utils.requireView
import java.util.Random
import android.content.Context

/**
 * Filler alphabet for cells that do not hold the word; one character is picked at random for each
 * such cell.
 */
private const val LETTERS = "AÂÃBCÇDEÉÊFGHIÍJKLMNOÕÔPQRSTUVWXYZ"

class WordSearchFragment : DialogFragment() {

    private var cardId: String? = null
    private var title: String? = null
    /**
     * Filled from the arguments in onCreate; word is later dereferenced with !!, so the fragment
     * must be built with newInstance or an equivalent bundle.
     */
    private var word: String? = null
    /**
     * Set in onAttach from the host activity and cleared in onDetach; called once the word is
     * found.
     */
    private var listener: OnWordSearchFoundListener? = null

    // View
    private var textViewArray: Array<Array<TextView>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle)

        arguments?.let {
            cardId = it.getString(ARG_CARD_ID)
            title = it.getString(ARG_TITLE)
            word = it.getString(ARG_WORD)
        }
    }

    override fun onStart() {
        super.onStart()

        val dialog = getDialog()
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // Stretches the dialog window to fill the screen in both directions instead of the
            // default wrap-sized dialog.
            dialog.window!!.setLayout(width, height)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background means only the inflated layout is drawn.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val view = inflater.inflate(R.layout.fragment_word_search, container, false)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val colNumber = 10
        val rowNumber = 10
        // The cells must exist before initWordsGrid, which reads textViewArray with !!. The first
        // index is the column and the second the row. These 10s must match WordSearchManager(10,
        // 10) and the 0..9 loops.
        textViewArray = Array(colNumber) { Array(rowNumber) { TextView(context) } }
        initWordsGrid()

        requireView().findViewById<Button>(R.id.frag_word_search_exit).setOnClickListener { dismiss() }
    }

    private fun initWordsGrid() {
        requireView().findViewById<TextView>(R.id.frag_word_search_title).text = title
        // The hint replaces the %word placeholder with the uppercased first letter; an empty word
        // makes first() throw.
        requireView().findViewById<TextView>(R.id.frag_word_search_success).text = getString(R.string.starts_with_letter).replace("%word", word!!.first().toString().toUpperCase())
        requireView().findViewById<TextView>(R.id.frag_word_search_success).setTextColor(ContextCompat.getColor(context!!, android.R.color.black))

        val wordSearch = WordSearchManager(10, 10)
        // Returns booleans indexed like textViewArray, true where the word's letters go.
        val wordPositioning = wordSearch.initWord(word!!)

        initTextViews(wordPositioning)

        // Set Touch Listener
        val grid = requireView().findViewById<GridLayout>(R.id.frag_word_search_grid_layout)
        grid.isClickable = true
        // The object captures wordPositioning, so the win check uses the same map the letters were
        // placed from.
        grid.setOnTouchListener(WordSearchTouchListener(object : OnWordTouchListener {
            override fun onTouchStart(x: Float, y: Float, onChangeTouchOriginListener: OnChangeTouchOriginListener) {
                textViewArray?.forEach { textViews ->
                    textViews.forEach { textView ->
                        val hitRect = Rect()
                        textView.getHitRect(hitRect)

                        // Hit rects are in the grid's coordinates, as are the grid's touch events.
                        // A hit reports the cell centre, so the drag is measured from the middle
                        // of a letter.
                        if (hitRect.contains(x.toInt(), y.toInt())) {
                            val centerX = textView.x + (textView.width / 2)
                            val centerY = textView.y + (textView.height / 2)

                            onChangeTouchOriginListener.onChangeTouchOrigin(centerX, centerY)
                        }
                    }
                }
            }

            override fun onTouchMove(startX: Float, startY: Float, endX: Float, endY: Float) {
                // A linear equation of a straight line would be y = mx + b,
                // where m = the slope and b = the Y value when X is zero.
                val m = (endY - startY) / (endX - startX)
                val b = m * (-1 * startX) + startY

                // Every cell is re-evaluated on each move, so cells a shortened or redirected drag
                // no longer covers are deselected again.
                textViewArray?.forEach { textViews ->
                    textViews.forEach { textView ->
                        val textViewCenterX = textView.x + (textView.width / 2)
                        val textViewCenterY = textView.y + (textView.height / 2)

                        // <|Ax + By + C|>    <| -(mx) + y + (-b) |>
                        // | ----------- | = | ------------------- |
                        // <  V(A² + B²) >    <      V(m² + 1)      >
                        // A vertical drag has no slope; its distance is then the horizontal one.
                        val distanceCenterToLine = if (endX == startX) Math.abs(textViewCenterX - startX).toDouble()
                            else Math.abs((m * textViewCenterX + b) - textViewCenterY) / Math.sqrt(Math.pow(m.toDouble(), 2.0) + 1)

                        val point1 = Pair(startX, startY)
                        val point2 = Pair(endX, endY)

                        val distanceCenterToStart = distanceBetweenTwoPoints(textViewCenterX.toDouble(), textViewCenterY.toDouble(), point1.first.toDouble(), point1.second.toDouble())
                        val distanceCenterToEnd = distanceBetweenTwoPoints(textViewCenterX.toDouble(), textViewCenterY.toDouble(), point2.first.toDouble(), point2.second.toDouble())
                        val distanceStartToEnd = distanceBetweenTwoPoints(point1.first.toDouble(), point1.second.toDouble(), point2.first.toDouble(), point2.second.toDouble())

                        // A cell counts as on the drag when its centre is within 40% of a cell
                        // width of the line; with 100 px cells that is 40 px.
                        val tolerance = (textView.width * 0.4)

                        // Both tests are needed: the line test alone would select cells past
                        // either end, and the distance-sum test keeps the centre inside an ellipse
                        // around the segment. Example with 100 px cells and a drag from (50,50) to
                        // (350,50): centre (150,50) sums to 100+200=300 ≤ 340 and lies 0 from the
                        // line, so it is selected. Centre (450,50) sums to 400+100=500 > 340, so
                        // it is not. Centre (150,150) lies 100 from the line, so it is not.
                        if ((distanceCenterToStart + distanceCenterToEnd) <= (distanceStartToEnd + tolerance) && distanceCenterToLine < tolerance) {
                            setSelectedTextView(textView)
                        } else {
                            setDeselectedTextView(textView)
                        }
                    }
                }
            }

            override fun onTouchStop() {
                // Releasing with anything other than exactly the word's cells wipes the whole
                // selection, so the player starts over.
                if (!hasWon(wordPositioning)) {
                    clearSelection()
                } else {
                    textViewArray?.forEach { textViews ->
                        textViews.forEach { textView ->
                            if (textView.tag as Boolean) {
                                setCorrectTextView(textView)
                            }
                        }
                    }
                    requireView().findViewById<GridLayout>(R.id.frag_word_search_grid_layout).isClickable = false
                    // Removing the listener ends play; later drags no longer change the grid.
                    requireView().findViewById<GridLayout>(R.id.frag_word_search_grid_layout).setOnTouchListener(null)
                    requireView().findViewById<TextView>(R.id.frag_word_search_success).text = getString(R.string.word_found_alert)
                    requireView().findViewById<TextView>(R.id.frag_word_search_success).setTextColor(ContextCompat.getColor(context!!, R.color.colorRightAnswer))
                    requireView().findViewById<Button>(R.id.frag_word_search_exit).setText(R.string.finish)

                    // The target fragment gets RESULT_OK with the slide page's request code, then
                    // the activity listener gets the card id and word; a missing cardId makes !!
                    // throw.
                    targetFragment?.onActivityResult(WordSearchSlidePageFragment.TARGET_FRAGMENT_REQUEST, Activity.RESULT_OK, null)
                    listener?.onWordSearchFound(cardId!!, word!!)
                }

            }
        }))
    }

    private fun initTextViews(wordPositioning: Array<Array<Boolean>>) {
        val size = Point()
        activity!!.windowManager.defaultDisplay.getSize(size)

        // Each cell takes a tenth of the display width, so ten columns fill the width. For 1080 px
        // at density 3, cellSize is 108 and padding 3, so each view is 102 px with 3 px margins on
        // every side.
        val cellSize = (size.x * 0.1).toInt()
        val padding = (1 * resources.displayMetrics.density).toInt()
        var wordIndex = 0

        // Cells are visited column by column (x outer, y inner). Each true map cell takes the next
        // letter of the word in that order, so the map must not hold more true cells than the word
        // has letters.
        for (x in 0..9) {
            for (y in 0..9) {
                // GridLayout.LayoutParams takes the row spec first, so x becomes the column and y
                // the row.
                val colSpec = GridLayout.spec(x, 1, GridLayout.CENTER)
                val rowSpec = GridLayout.spec(y, 1, GridLayout.FILL)
                val params = GridLayout.LayoutParams(rowSpec, colSpec)

                params.width = cellSize - (padding * 2)
                params.height = cellSize - (padding * 2)
                params.setMargins(padding, padding, padding, padding)

                val textView: TextView = textViewArray!![x][y]
                textView.gravity = Gravity.CENTER
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                textView.setTypeface(null, Typeface.BOLD)
                textView.setTextColor(ContextCompat.getColor(context!!, R.color.colorGrayText))
                textView.setBackgroundResource(R.drawable.word_search_normal_background)
                // The tag holds the selected flag read by hasWon and onTouchStop; every cell
                // starts unselected.
                textView.tag = false

                if (wordPositioning[x][y]) {
                    textView.text = word!!.toCharArray()[wordIndex].toString().toUpperCase()
                    wordIndex++
                } else {
                    // A new Random is created for each filler cell.
                    textView.text = LETTERS[Random().nextInt(LETTERS.length)].toString()
                }

                requireView().findViewById<GridLayout>(R.id.frag_word_search_grid_layout).addView(textView, params)
            }
        }
    }

    private fun distanceBetweenTwoPoints(originX: Double, originY: Double, destinationX: Double, destinationY: Double): Double {
        // Euclidean distance, used by the drag test for the centre-to-end and end-to-end lengths.
        return Math.sqrt(Math.pow(destinationX - originX, 2.0) + Math.pow(destinationY - originY, 2.0))
    }

    private fun clearSelection() {
        textViewArray?.forEach {
            it.forEach { textView ->
                setDeselectedTextView(textView)
            }
        }
    }

    private fun setSelectedTextView(textView: TextView) {
        textView.setBackgroundResource(R.drawable.word_search_selected_background)
        textView.setTextColor(ContextCompat.getColor(context!!, R.color.colorYellowDark))
        textView.tag = true
    }

    private fun setDeselectedTextView(textView: TextView) {
        textView.setBackgroundResource(R.drawable.word_search_normal_background)
        textView.setTextColor(ContextCompat.getColor(context!!, R.color.colorGrayText))
        textView.tag = false
    }

    /**
     * Unlike the selected and deselected styles, this leaves the tag unchanged.
     */
    private fun setCorrectTextView(textView: TextView) {
        textView.setBackgroundResource(R.drawable.word_search_correct_background)
        textView.setTextColor(ContextCompat.getColor(context!!, android.R.color.black))
    }

    /**
     * The player wins only when the selection equals the map exactly: any extra selected cell or
     * any missed word cell returns false. The loop order differs from initTextViews, but both
     * indices swap together, so each cell still meets its own map entry.
     */
    private fun hasWon(wordPositioning: Array<Array<Boolean>>): Boolean {
        for (x in 0..9) {
            for (y in 0..9) {
                val textView = textViewArray!![y][x]
                val wordShouldBeSelected = wordPositioning[y][x]
                val textViewIsSelected = textView.tag as Boolean

                if (textViewIsSelected) {
                    if (!wordShouldBeSelected) return false
                } else {
                    if (wordShouldBeSelected) return false
                }
            }
        }

        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the found listener; attaching to any other context
        // throws at once.
        if (context is OnWordSearchFoundListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnWordSearchFoundListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    companion object {
        /**
         * Packs the three values into the arguments bundle, which onCreate reads back and which is
         * kept when the fragment is recreated.
         */
        @JvmStatic
        fun newInstance(cardId: String, title: String, word: String) =
                WordSearchFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_CARD_ID, cardId)
                        putString(ARG_TITLE, title)
                        putString(ARG_WORD, word)
                    }
                }
    }
}
