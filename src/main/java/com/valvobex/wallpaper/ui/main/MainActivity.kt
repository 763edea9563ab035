/*
 * The main screen: connects the toolbar and drawer to the navigation controller, fills the drawer
 * list, and closes the drawer whenever the drawer's view model fires an event. BaseBindingActivity
 * calls setupViews after setContentView, so nav_host is already in the view tree when it is looked
 * up.
 */
package com.valvobex.wallpaper.ui.main

import androidx.activity.viewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import app.nav.DestinationChangeListener
import base.BaseBindingActivity
import binding.MainBinding
import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R
import event.EventObserver
import ui.drawer.DrawerAdapter
import ui.drawer.DrawerItemsBuilder
import ui.drawer.DrawerViewModel

class MainActivity : BaseBindingActivity<MainBinding>() {
    lateinit var appBarConfiguration: AppBarConfiguration
    private val drawerViewModel: DrawerViewModel by viewModels()

    override fun createBinding() = MainBinding.inflate(layoutInflater)

    override fun setupViews() {
        val navController = (supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController
        // main_fragment is the only top-level destination; every other destination counts as
        // nested.
        appBarConfiguration = AppBarConfiguration.Builder(R.id.main_fragment)
            .setOpenableLayout(binding.drawerLayout).build()
        // opens the drawer on main_fragment and goes up elsewhere
        binding.toolbar.setNavigationOnClickListener { NavigationUI.navigateUp(navController, appBarConfiguration) }
        navController.addOnDestinationChangedListener(DestinationChangeListener(this))
        // The drawer items are built once, during view setup.
        binding.drawerList.adapter = DrawerAdapter().apply { items.addAll(DrawerItemsBuilder(drawerViewModel).build()) }
    }

    override fun bindObservers() {
        // EventObserver closes the drawer once per event, so an event delivered again after a
        // configuration change does nothing.
        drawerViewModel.event.observe(this, EventObserver { binding.drawerLayout.closeDrawers() })
    }
}
