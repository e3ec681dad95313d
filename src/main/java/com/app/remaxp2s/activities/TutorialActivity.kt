/*
 * Runs a four-page introductory carousel. A ViewPager with a fragment adapter shows one
 * TutorialFragment per page, built from the titles and texts entries at the same index. A
 * page-change listener swaps the background image to match the current page and reveals the start
 * button on the last page. The start button opens the login screen, and a TabLayout bound to the
 * pager acts as the page indicator.
 */
package com.app.remaxp2s.activities

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.app.remaxp2s.R
import com.app.remaxp2s.fragments.TutorialFragment

class TutorialActivity : FragmentActivity() {
    private lateinit var mPager: ViewPager
    private lateinit var mPagerAdapter: PagerAdapter
    private lateinit var startButton: Button
    private lateinit var backgroundImageView: ImageView

    /**
     * The page count comes from this array's size, so titles and texts are read at the same
     * position and must hold at least as many entries. Index 0 is also set as the background
     * before any page is selected.
     */
    private val backgroundImgs = intArrayOf(
            R.mipmap.tutorial_img_0,
            R.mipmap.tutorial_img_1,
            R.mipmap.tutorial_img_2,
            R.mipmap.tutorial_img_3)

    private val texts = arrayOf(
            "Teste seus conhecimentos, melhore seus resultados e acumule pontos para trocar por prêmios",
            "Descubra seus pontos fortes e como você pode ficar ainda melhor",
            "No dashboard, acompanhe sua performance de vendas e supere suas metas mensais",
            "Veja no ranking como está seu desempenho no jogo e nas vendas em relação aos seus colegas")
    private val titles = arrayOf(
            "Jogue para vender",
            "Conheça seu perfil",
            "Acompanhe suas metas",
            "Esteja entre os melhores"
    )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)

        backgroundImageView = findViewById(R.id.tutorial_background)
        backgroundImageView.setBackgroundResource(backgroundImgs[0])

        startButton = findViewById(R.id.tutorial_init_btn)
        // Starts the login screen on top of this one without finishing it, so Back returns to the
        // tutorial.
        startButton.setOnClickListener {
            val intent = Intent(this@TutorialActivity, LoginActivity::class.java)
            startActivity(intent)
        }

        mPager = findViewById<ViewPager>(R.id.tutorial_view_pager)
        mPagerAdapter = TutorialSlidePageAdapter(supportFragmentManager)
        mPager.adapter = mPagerAdapter
        mPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Fires once a page becomes current, not during the drag. With four images the button
            // appears at position 3, and no branch hides it again.
            override fun onPageSelected(position: Int) {
                backgroundImageView.setBackgroundResource(backgroundImgs[position])
                if (position == backgroundImgs.size -1) startButton.visibility = View.VISIBLE
            }
        })

        val tabs = findViewById<TabLayout>(R.id.tutorial_tab)
        // Passing true makes the tabs rebuild whenever the adapter's content changes, with one tab
        // per adapter page.
        tabs.setupWithViewPager(mPager, true)
    }

    /**
     * Being inner gives the adapter access to the activity's arrays. The state adapter keeps only
     * nearby fragments alive, so getItem can run again for a position already shown.
     */
    private inner class TutorialSlidePageAdapter(fm: FragmentManager) :
            FragmentStatePagerAdapter(fm) {



        override fun getItem(position: Int): Fragment {
            return TutorialFragment.newInstance(titles[position], texts[position])
        }

        override fun getCount(): Int = backgroundImgs.size
    }
}
