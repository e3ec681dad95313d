/*
 * Runs the main screen for a signed-in user. With no session user it sends the user to login.
 * Otherwise it sends the stored push token, logs a ping and fills the profile and drawer header
 * views. Products load from Firebase in the background: onProductsResponse appends them to
 * availableProducts and refreshes the pager, which builds one page fragment per product. Picking a
 * product, or arriving from a Ranking or NewQuiz notification, opens SelectQuizActivity through
 * createSelectQuizIntent. The drawer handles logout, feedback and ranking.
 */
package com.app.remaxp2s.activities

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.GravityCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import com.app.play2sell.activities.RankingRemaxActivity
import com.app.remaxp2s.R
import com.app.remaxp2s.business.Session
import com.app.remaxp2s.business.models.Product
import com.app.remaxp2s.fcm.MyFirebaseInstanceIDService
import com.app.remaxp2s.fcm.NotificationType
import com.app.remaxp2s.firebase.FirebaseFeedbackAccess
import com.app.remaxp2s.firebase.FirebaseProductAccess
import com.app.remaxp2s.firebase.FirebaseSession
import com.app.remaxp2s.fragments.ProductSelectionFragment
import com.app.remaxp2s.interfaces.OnProductSelectedListener
import com.app.remaxp2s.prefs.Prefs
import com.app.remaxp2s.utils.NewQuizNotificationBundle
import com.app.remaxp2s.utils.RankingNotificationBundle
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

class MainMenu : BaseActivity(), NavigationView.OnNavigationItemSelectedListener,
        OnProductSelectedListener {

    /**
     * onProductsResponse calls notifyDataSetChanged on this, so it must be assigned before any
     * product response is delivered.
     */
    private lateinit var mPagerAdapter: PagerAdapter
    /**
     * Shared by the pager adapter and onProductSelected, so a pager position and a list index name
     * the same product; it only grows, through addAll in onProductsResponse.
     */
    private val availableProducts = arrayListOf<Product>()
    private val session: Session =  FirebaseSession.instance

    //region views
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_menu)
        // Registers this bar as the progress view that loadProducts shows and onProductsResponse
        // hides.
        setProgressView(findViewById<ProgressBar>(R.id.main_menu_loading))
        // first check if the user is logged
        val user = session.user
        // Without a session user the screen starts LoginActivity and finishes itself instead of
        // showing the menu.
        if (user == null) {
            val loginIntent = Intent(this, LoginActivity::class.java)
            startActivity(loginIntent)
            finish()
        } else {
            // if the user is logged, send the current firebase token to the server
            val prefs = Prefs(this)
            // The token is sent only when Prefs holds one.
            prefs.currentToken?.let {
                MyFirebaseInstanceIDService.sendPushTokenToServer( user, it)
            }
            analyticsManager.logUserPing(analyticsManager.getUserPing(user))
        }
        loadProducts()
        // Username and picture are set only for fields that are non-null; Picasso shows the blank
        // profile square if the image fails to load.
        user?.let{user->
            user.username?.let{
                findViewById<TextView>(R.id.main_menu_username).text = it}
            user.picUrl?.let{
                Picasso.with(this).load(it)
                        .error(R.drawable.com_facebook_profile_picture_blank_square)
                        .into(findViewById<CircleImageView>(R.id.main_menu_user_img))
            }
        }

        // The adapter reads availableProducts directly, so pages appear once responses are
        // appended and the adapter is notified.
        mPagerAdapter = ProductSelectionPagerAdapter(supportFragmentManager)

        findViewById<ViewPager>(R.id.main_menu_view_pager).adapter = mPagerAdapter

        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val toggle = findViewById<ImageButton>(R.id.main_menu_nav_toggle)

        toggle.setOnClickListener {
            drawer.openDrawer(navigationView)
        }

        // Null values are passed through; setNavigationViews leaves the matching header view
        // untouched for each null.
        setNavigationViews(user?.username, user?.email, user?.picUrl)
        // Notification extras are acted on only for a logged-in user.
        user?.let{
            checkForBundleData()
        }
    }
//endregion

    /**
    Bundles can contain the notification type, and in this case it also contains the needed
    data to navigate to the correct screen.
     */
    private fun checkForBundleData(){
        // activities started without extras have nothing to handle
        val extras = intent.extras ?: return
        // Only intents that carry notification_type are handled; any other extras are ignored.
        if(extras.containsKey("notification_type")){
            val notificationType = NotificationType.getNotificationType(extras.getString("notification_type"))
            when(notificationType){
                // Opens the product's quiz list and tags the intent with the notification type so
                // SelectQuizActivity can tell where it was opened from.
                NotificationType.Ranking -> {
                    val bundle = RankingNotificationBundle(extras)
                    val intent = createSelectQuizIntent(
                                    bundle.productId, bundle.productName,
                                    bundle.companyId, bundle.backgroundImage)
                    intent.putExtra("notification_type", NotificationType.Ranking.type)
                    startActivity(intent)
                }
                // Same as Ranking, plus the quiz id, title, company id and next quiz id, so
                // SelectQuizActivity can go to a specific quiz.
                NotificationType.NewQuiz -> {
                    val bundle = NewQuizNotificationBundle(extras)
                    val intent = createSelectQuizIntent(
                            bundle.productId, bundle.productName,
                            bundle.companyId, bundle.backgroundImage)
                    intent.putExtra("notification_type", NotificationType.NewQuiz.type)
                    intent.putExtra("QUIZ_ID", bundle.quizId)
                    intent.putExtra("QUIZ_TITLE", bundle.quizTitle)
                    intent.putExtra("COMPANY_ID", bundle.companyId)
                    intent.putExtra("NEXT_QUIZ_ID", bundle.nextQuizId)
                    startActivity(intent)
                }
                NotificationType.UpdateReminder -> {
                    val appPackageName = packageName
                    // Tries the market: scheme first and falls back to the web store page when no
                    // installed app handles that scheme.
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)))
                    } catch (anfe: ActivityNotFoundException) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)))
                    }
                }

                else -> {}
            }
            // Runs for every notification type, including the unmatched else branch, after any
            // navigation has been started.
            logNotificationAnalytics(extras)
        }
    }

    /**
    Log the push open event to firebase analytics
     */
    private fun logNotificationAnalytics(extras: Bundle){
        // The push_id and message extras must be present, because the !! operator throws a
        // NullPointerException when either is missing.
        val pushId = extras.getString("push_id")!!
        val pushMessage = extras.getString("message")!!
        // The title is optional and stays null when the key is absent.
        var pushTitle: String? = null
        if(extras.containsKey("title"))
            pushTitle = extras.getString("title")
        analyticsManager.logPushOpenEvent(analyticsManager
                .getPushOpen(pushId, pushMessage, session.user, pushTitle))
    }

    /**
    Load all the products available for the user's company
     */
    private fun loadProducts(){
        showProgressView()
        val prefs = Prefs(this)
        // A company-exclusive user triggers two requests, one for the stored company id and one
        // for the fixed "-Play2sell" id. Both use the same callback, so both lists are appended in
        // whichever order they arrive.
        if(prefs.isCompanyExclusive){
            FirebaseProductAccess().getProductsForCompany(prefs.companyId, onProductsResponse)
            FirebaseProductAccess().getProductsForCompany("-Play2sell", onProductsResponse)
        } else {
            FirebaseProductAccess().getAllProducts(onProductsResponse)
        }
    }

    /**
    On product selected, go to the SelectQuiz activity
     */
    override fun onProductSelected(position: Int) {
        // Taps are ignored while the list is still empty.
        if(availableProducts.size >0) {
            val product = availableProducts[position]
            // The company logo is passed as the background image.
            val intent = createSelectQuizIntent(product.id, product.name,
                    product.companyId, product.companyLogo)
            startActivity(intent)
        }
    }

    /**
    Create the SelectQuizIntent with all the product data
     */
    private fun createSelectQuizIntent(productId: String?, productName: String?, companyId: String?,
                                       backgroundImg: String?): Intent{
        // Every value may be null; it is stored under the key constants that SelectQuizActivity
        // defines.
        val intent = Intent(this, SelectQuizActivity::class.java)
        intent.putExtra(SelectQuizActivity.PRODUCT_ID, productId)
        intent.putExtra(SelectQuizActivity.PRODUCT_NAME, productName)
        intent.putExtra(SelectQuizActivity.COMPANY_ID, companyId)
        intent.putExtra(SelectQuizActivity.BACKGROUND_IMG, backgroundImg)
        return intent
    }

    private fun setNavigationViews(name: String?, email: String?, img: String?){
        // This activity handles drawer item clicks through onNavigationItemSelected.
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
        // The header is the first header view (index 0) of the drawer.
        val headerView = findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        name?.let {
            headerView.findViewById<TextView>(R.id.main_menu_header_username).text = it
        }
        email?.let {
            headerView.findViewById<TextView>(R.id.main_email).text = it
        }
        img?.let {
            Picasso.with(this@MainMenu)
                    .load(it)
                    .error(R.drawable.com_facebook_profile_picture_blank_square)
                    .into(headerView.findViewById<CircleImageView>(R.id.main_imageView))
        }

    }

        override fun onBackPressed() {
            val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
            // Back closes an open drawer first and leaves the activity only when the drawer is
            // already closed.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START)
            } else {
                super.onBackPressed()
            }
        }

        override fun onCreateOptionsMenu(menu: Menu): Boolean {
            // Inflate the menu; this adds items to the action bar if it is present.
            menuInflater.inflate(R.menu.main_menu, menu)
            return true
        }

        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            // Handle action bar item clicks here.
            val id = item.itemId
            // The settings item is consumed without doing anything.
            return if (id == R.id.action_settings) {
                true
            } else super.onOptionsItemSelected(item)

        }

        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            // Handle navigation view item clicks here.
            val id = item.itemId

            // Logout clears the stored user/company prefs and signs out of the session before
            // starting login. It then uses NEW_TASK and CLEAR_TOP to start a fresh login task, and
            // finishes this screen.
            if (id == R.id.nav_logout) {
                Prefs(this).clearUserCompanyData()
                session.signOut()

                val loginIntent = Intent(this, LoginActivity::class.java)
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(loginIntent)
                finish()
            } else if (id == R.id.nav_feedback) {
                showFeedbackDialog()
            } else if (id == R.id.nav_ranking) {
                val intent = Intent(this, RankingRemaxActivity::class.java)
                startActivity(intent)
            }

            // The drawer closes after any item, and returning true marks the item as selected.
            val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
            drawer.closeDrawer(GravityCompat.START)
            return true
        }

    /*Showing dialog for user to type out their feedback*/
    private fun showFeedbackDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.send_us_message)

        val input = EditText(this)

        builder.setView(input)

        // The typed text is passed on as is, even when it is empty.
        builder.setPositiveButton(R.string.send) { dialog, which -> sendFeedback(input.text.toString()) }
        builder.setNegativeButton(R.string.cancel) { dialog, which -> dialog.cancel() }

        builder.show()

    }

    private fun sendFeedback(feedback: String) {
        // Feedback is saved only while the session has a user; otherwise it is dropped.
        session.user?.let { FirebaseFeedbackAccess().saveFeedback(it, feedback) }

    }

    /**
    Fragments are created on runtime, based on the number of products received
     */
    private inner class ProductSelectionPagerAdapter (fm: FragmentManager) :
            FragmentStatePagerAdapter(fm) {
        /**
         * Each page shows the product logo, or the company logo when the product has none, and
         * receives its position back for the selection callback.
         */
        override fun getItem(position: Int): Fragment {
            val prod = availableProducts[position]
            return ProductSelectionFragment.newInstance(prod.name,
                    prod.companyName, prod.productLogo ?: prod.companyLogo,
                    position)
        }
        override fun getCount(): Int {
            return availableProducts.size
        }

        /**
         * Each page takes three quarters of the pager width, so on a 1000 px pager a page is 750
         * px and the next one shows at the edge.
         */
        override fun getPageWidth(position: Int): Float {
            return 0.75f
        }
    }

    /**
     * Every response hides the progress view first, so with two requests the first response
     * already hides it. On an error it logs, reports to analytics and shows a snackbar. On success
     * a non-null list is appended and the pager refreshed, and a null list changes nothing.
     */
    private val onProductsResponse: (Exception?, List<Product>?) -> Unit = {exception: Exception?, products: List<Product>? ->
        hideProgressView()
        if(exception != null){
            Log.e(javaClass.simpleName, exception.message)
            analyticsManager.logException(analyticsManager.getException(exception, "loadProducts",
                    session.user, javaClass.simpleName))
            showErrorSnackbar(R.string.error_default)
        } else {
            products?.let { prods ->
                availableProducts.addAll(prods)
                mPagerAdapter.notifyDataSetChanged()
            }
        }
    }
}
