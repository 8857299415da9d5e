/*
 * Offers three kinds of scene for an ARC part and opens the chosen editor in add mode. onCreate
 * inflates the binding, sets the title, reads device, devicePart and arcPartInfo from the launch
 * bundle and sets up the click handlers. Each click packs the same three objects with
 * buildSceneBundle and adds the flag "add" as a separate extra. The screen closes when an event
 * with code device_arc_part_create_scene arrives.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail

import android.content.Intent
import android.os.Bundle
import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.databinding.ActivityCreateSceneBinding
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.eventbus.event.BaseEvent
import com.mm.android.mobilecommon.utils.AppConstant
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

 class CreateNewSceneActivity: BaseActivity() {
    private var device: DeviceEntity? = null
    private var devicePart: AlarmPartEntity? = null
    private var arcPartInfo: ArcPartInfo? = null
    private lateinit var binding: ActivityCreateSceneBinding

    /**
     * Each extra is cast with as, so a missing extra throws. It must run before any click, because
     * buildSceneBundle reads these fields.
     */
    private fun initBundle() {
        val bundles = bundle
        device = bundles?.getSerializable("device") as DeviceEntity
        devicePart = bundles.getSerializable("device_part") as AlarmPartEntity
        arcPartInfo = bundles.getSerializable("ArcPartInfo") as ArcPartInfo
    }

    private fun initTitle() {
        binding.title.titleLeftImage.setImageResource(R.drawable.title_manage_back_btn)
        binding.title.titleCenterText.text = resources.getString(R.string.create_new_scene)
        binding.title.titleLeftImage.setOnClickListener { finish() }
    }

    /**
     * Each handler builds a new bundle at click time. The "add" flag goes on the intent, outside
     * the BUNDLE_KEY bundle.
     */
    private fun initClicks() {
        //设防撤防联动场景
        binding.defenceDisarmLinkScene.setOnClickListener {
            val intent = Intent(this@CreateNewSceneActivity, ArcPartDefenceDisarmLinkSceneActivity::class.java)
            intent.putExtra(AppConstant.BUNDLE_KEY, buildSceneBundle())
            intent.putExtra("flag", "add")
            goToActivity(intent)
        }

        //报警联动场景
        binding.alarmLinkScene.setOnClickListener {
            val intent = Intent(this@CreateNewSceneActivity, ArcPartAlarmLinkSceneActivity1::class.java)
            intent.putExtra(AppConstant.BUNDLE_KEY, buildSceneBundle())
            intent.putExtra("flag", "add")
            goToActivity(intent)
        }

        //时间联动场景
        binding.timeLinkScene.setOnClickListener {
            val intent = Intent(this@CreateNewSceneActivity, ArcPartTimeLinkSceneActivity::class.java)
            intent.putExtra(AppConstant.BUNDLE_KEY, buildSceneBundle())
            intent.putExtra("flag", "add")
            goToActivity(intent)
        }
    }

    /**
     * Uses the same three keys that initBundle reads, so the next screen can read them the same
     * way.
     */
    private fun buildSceneBundle(): Bundle {
        val bundle = Bundle()
        bundle.putSerializable("device", device)
        bundle.putSerializable("device_part", devicePart)
        bundle.putSerializable("ArcPartInfo", arcPartInfo)
        return bundle
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is lateinit, so it must be set before initTitle or initClicks touch it, or they
        // throw.
        binding = ActivityCreateSceneBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitle()

        //init param
        initBundle()

        initClicks()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(baseEvent: BaseEvent?) {
        // The match ignores case. A null event or any other code is ignored.
        if ("device_arc_part_create_scene".equals(baseEvent?.code, ignoreCase = true)) {
            finish()
        }
    }
}
