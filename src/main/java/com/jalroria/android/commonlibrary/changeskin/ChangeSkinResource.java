/*
 * Applies skin resources from a host package to views, driven by tags of the form
 * skin#type:value;type:value; on each view. initChangeSkinDtoInConstants stores the host context
 * and a ResourceManager in static fields and reads the skin switches from host resources; until it
 * sets ischangeskin, the applying entry points do nothing. Layout entry points walk a view tree,
 * move a skin tag from the plain view tag to the R.id.skin_tag key, split it into pairs and pass
 * each pair to the first SkinAttrType whose attribute type matches. Other entry points rewrite a
 * view's skin tag, merging one type and value into it.
 */
package com.jalroria.android.commonlibrary.changeskin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jalroria.android.commonlibrary.R;
import com.jalroria.android.commonlibrary.util.ChangeTextSizeUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * All state except isInitTextSizeType is static and shared, so every instance, including the one
 * from getInstance, sees the same host context, manager and switches.
 */
public class ChangeSkinResource {
    //主题切换上下文
    public static Context hostContext = null;
    //当前版本是否用到主题
    public static boolean ischangeskin = false;
    /**
     * Set from the host boolean resource is_use_new_skin during initialization.
     */
    public static boolean isUseNewSkin = false;
    //是否检测平板还是手机
    public static boolean isJudgePadOrPhoto = true;
    //是否是pad,默认为pad
    public static boolean isPad = true;
    private static ChangeSkinResource changeSkinResource = null;
    private static ResourceManager hostResourceManager = null;
    private static String mSuffix = null;
    public static boolean isSetDefuleTextSize = false;
    /**
     * True only while the Activity overload runs, so the inner Context overload skips its own text
     * size refresh and the refresh happens once, with the activity.
     */
    public boolean isInitTextSizeType = false;

    public void initChangeSkinDtoInConstants( Activity context, String hostContextPackageName ){
        if (context != null && StringUtils.isNotBlank(hostContextPackageName)){
            try {
                isInitTextSizeType = true;
                // createPackageContext throws NameNotFoundException when the host package is not
                // installed; then nothing is initialized, and the flag is still reset in finally.
                final Context mContext = context.createPackageContext(hostContextPackageName, 0);
                initChangeSkinDtoInConstants(mContext);
                //刷新默认的字体
                ChangeTextSizeUtil.getInstance().initTextSizeType(context);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } finally {
                isInitTextSizeType = false;
            }
        }
    }

    /**
     * 根据资源判断是否是pad
     */
    public static boolean checkedIsPad(Context context) {
        // Large and extra-large screen layouts count as pad, smaller ones as phone.
        boolean isPad = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        return isPad;
    }

    /**
     * 初始化初始化常量
     */
    public void initChangeSkinDtoInConstants( Context hostContext ){
        if (hostContext != null) {
            // The application context is kept when available, so the static field does not hold on
            // to a short-lived context such as an activity.
            if (hostContext.getApplicationContext()!=null) {
                this.hostContext = hostContext.getApplicationContext();
            }else{
                this.hostContext = hostContext;
            }
            // A fresh manager replaces any earlier one on every call, so later lookups use this
            // host's resources.
            this.hostResourceManager = new ResourceManager(this.hostContext.getResources(), this.hostContext.getPackageName(), mSuffix);
            boolean isChangeSkinFromHost = getHostResourceManager().getBooleanByName("is_change_skin");
            boolean isUseNewSkinFromHost = getHostResourceManager().getBooleanByName("is_use_new_skin");
            ischangeskin = isChangeSkinFromHost;
            isUseNewSkin = isUseNewSkinFromHost;
            // The pad check flag is overwritten only when this call returns a non-empty string;
            // otherwise it keeps its previous value, which is true by default.
            if (!"".equals(getHostResourceManager().getBooleanByNameIsNull("is_judge_pad_or_photo"))) {
                boolean isJudgePadOrPhoto = getHostResourceManager().getBooleanByName("is_judge_pad_or_photo");
                this.isJudgePadOrPhoto = isJudgePadOrPhoto;
                Log.i("主题替换", "isJudgePadOrPhoto(是否检测平板还是手机):" + isJudgePadOrPhoto);
            }

            // Uses the passed context's configuration, not the application context stored above.
            isPad = checkedIsPad(hostContext);
            Log.i("主题替换", "ischangeskin(是否进行主题替换):" + ischangeskin);
            Log.i("主题替换", "isUseNewSkin(是否用新主题):" + isUseNewSkin);
            Log.i("主题替换", "isPad(是否是平板):" + isPad);
            if (isInitTextSizeType==false){
                //刷新默认的字体
                ChangeTextSizeUtil.getInstance().initTextSizeType(hostContext);
            }
        }
    }


    /**
     * 获取自定义资源中的drawable
     */
    public Drawable getNewSkinResource_drawable( String drawable_name ){
        // Returns null when skinning is off or no manager exists yet, so callers must keep their
        // own fallback drawable.
        if (ischangeskin) {
            ResourceManager rManager = getHostResourceManager();
            if (rManager != null) {
                Drawable mDrawable = rManager.getDrawableByName(drawable_name);
                return mDrawable;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /************************************主题替换参数setTag的设置开始***************************************/
    /**
     * 换肤入口，递归处理整个布局
     *
     * @param mView
     */
    public void startChangeLayoutSkin( View mView ){
        // A view that is not a ViewGroup is handled too, since the walk skins it directly.
        if (ischangeskin && mView != null) {
            changeSkinForLayout(mView);
        }
    }

    /**
     * 针对为一个view设置主题信息
     */
    public void startChangeAViewSkin( View mView ){
        if (ischangeskin && mView != null) {
            changeSkinForView(mView);
        }
    }

    /**
     * 换肤入口
     *
     */
    public void startSetSkinTagAndChangeSkin( View mView, String skinTag ){
        // The tag must already be in skin# form; it replaces any earlier skin tag wholesale, and
        // every pair in it is applied at once.
        if (ischangeskin && mView != null && StringUtils.isNotBlank(skinTag) && isSkinTag(skinTag)) {
            mView.setTag(R.id.skin_tag, skinTag);
            String[] old_view_tag_array = skinTag.split("#");
            getNeedChangePropertys(mView, old_view_tag_array);
        }
    }

    /**
     * 针对一个属性进行判断
     *
     * @param mView     需要改变主题的view
     * @param skinType  需要改变主题的属性值如background
     * @param skinValue 改变后的属性值如:@drawable/background_test
     */
    public void startChangeSkinTagAndSkin( View mView, String skinType, String skinValue ){
        if (ischangeskin && mView != null && StringUtils.isNotBlank(skinType) && StringUtils.isNotBlank(skinValue)) {
            // The tag is merged first so that later layout passes reapply the same value; then
            // only this one pair is applied.
            changeAPropertyForSkinTag(mView, skinType, skinValue);
            //针对每个属性进行判断
            changSkinSingleProperty(getHostResourceManager(), mView, skinType, skinValue);
        }
    }

    /**
     * 只对view的setTag进行设置
     */
    public void startChangeSkinTag( View mView, String skinType, String skinValue ){
        // Unlike the other entry points, this does not check ischangeskin, so the tag is recorded
        // even while skinning is off and a later layout pass can apply it.
        if (mView != null && StringUtils.isNotBlank(skinType) && StringUtils.isNotBlank(skinValue)) {
            changeAPropertyForSkinTag(mView, skinType, skinValue);
        }
    }

    /************************************主题替换参数setTag的设置结束***************************************/

    /************************************主题替换开始***************************************/
    /**
     * 获取单例
     */
    public static ChangeSkinResource getInstance(){
        // Created on the first call and then shared.
        if (changeSkinResource == null) {
            changeSkinResource = new ChangeSkinResource();
        }
        return changeSkinResource;
    }

    /**
     * 获取主工程的ResourceManager，已经是自定义的资源容器了
     *
     * @return
     */
    public ResourceManager getHostResourceManager(){
        // Returns null before a host context is known; otherwise builds the manager lazily if it
        // was cleared.
        if (hostResourceManager == null && hostContext != null) {
            hostResourceManager = new ResourceManager(hostContext.getResources(), hostContext.getPackageName(), mSuffix);
        }
        return hostResourceManager;
    }

    /**
     * 设置的host的资源管理器
     *
     * @param mHostResourceManager
     */
    public void setHostResourceManager( ResourceManager mHostResourceManager ){
        // Replaces the static manager used by every entry point and instance.
        this.hostResourceManager = mHostResourceManager;
    }

    /**
     * 针对一个布局递归设置主题
     */
    private void changeSkinForLayout( View mView ){
        try {
            // The check itself skins a non-group view as a side effect, so a leaf passed here is
            // handled too.
            if (isInstanceofViewGroup(mView)) {
                changeSkinForView(mView);
                //ViewGroup循环遍历
                int count = ((ViewGroup) mView).getChildCount();
                for (int i = 0; i < count; i++) {
                    View mChildView = ((ViewGroup) mView).getChildAt(i);
                    // Leaf children are skinned inside this check, and only group children
                    // recurse. A failure in a nested group is caught by its own call, so its
                    // siblings still get processed.
                    if (isInstanceofViewGroup(mChildView)) {
                        changeSkinForLayout(mChildView);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns whether the view is a ViewGroup and, when it is not, applies the view's skin on the
     * spot; callers rely on that side effect.
     */
    private boolean isInstanceofViewGroup( View mView ){
        boolean isViewGroup = false;
        if (mView instanceof ViewGroup) {
            isViewGroup = true;
        } else {
            //非ViewGroup直接处理自身的主题属性
            changeSkinForView(mView);
        }
        return isViewGroup;
    }

    /**
     * 针对页面的某个view进行判断
     */
    private void changeSkinForView( View mView ){
        // The keyed skin tag wins over the plain tag, and a keyed value that is not a skin tag is
        // dropped.
        if (mView.getTag(R.id.skin_tag) != null) {
            //元素已经进行初始化了
            String skin_tag_value = mView.getTag(R.id.skin_tag).toString();
            //判断是否是主题需要要的tag
            if (isSkinTag(skin_tag_value)) {
                //如果主题需要的tag 对自己需要改变的属性进行改变
                String[] old_view_tag_array = skin_tag_value.split("#");
                getNeedChangePropertys(mView, old_view_tag_array);
            } else {
                //不是主题用的tag，清除skin_tag
                mView.setTag(R.id.skin_tag, null);
            }
        } else if (mView.getTag() != null) {
            //元素没有初始化，判断一下是不是主题用的
            String mMembersViewTag = mView.getTag().toString();
            if (isSkinTag(mMembersViewTag)) {
                //如果主题需要的tag 对自己需要改变的属性进行改变
                mView.setTag(R.id.skin_tag, mMembersViewTag);
                // Moving the skin tag off the plain tag means the next pass finds it under the
                // key, and the plain tag is free for other use.
                mView.setTag(null);
                String[] old_view_tag_array = mMembersViewTag.split("#");
                getNeedChangePropertys(mView, old_view_tag_array);
            }
        }
    }

    /**
     * skinTag固定格式
     */
    private boolean isSkinTag( String mMembersViewTag ){
        // Example: skin#background:@drawable/bg;textColor:@color/c splits into two parts with skin
        // first, so it passes. A '#' inside any value, as in a hex color, gives more than two
        // parts and fails, and skin# with nothing after it gives one part and fails.
        String[] mTagValue = mMembersViewTag.split("#");
        if (mTagValue.length == 2 && mTagValue[0].equals("skin")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断需要替换属性的值
     *
     * @param mView
     * @param mTagValue
     */
    private void getNeedChangePropertys( View mView, String[] mTagValue ){
        // Pairs are separated by ';' and split on ':'; a pair without exactly one ':' is skipped,
        // so values that contain ':' are ignored.
        String[] needChangePropertys = mTagValue[1].split(";");
        for (String needChangeProperty : needChangePropertys) {
            //针对每个属性进行判断
            String[] needChangePropertyKeyAndValue = needChangeProperty.split(":");
            if (needChangePropertyKeyAndValue.length == 2) {
                changSkinSingleProperty(getHostResourceManager(), mView, needChangePropertyKeyAndValue[0], needChangePropertyKeyAndValue[1]);
            }
        }
    }

    /**
     * 针对一个属性进行判断
     *
     * @param mResourceManager 自定义资源管理器
     * @param mView            需要改变属性的view
     * @param skinType         需要改变主题的属性值如background
     * @param skinValue        改变后的属性值如:@drawable/background_test
     */
    private void changSkinSingleProperty( ResourceManager mResourceManager, View mView, String skinType, String skinValue ){
        // With no manager yet, nothing is applied. Exceptions from an apply call are swallowed
        // here, so one bad value does not stop the other pairs of the same tag.
        try {
            if (mResourceManager != null) {
                //依次匹配属性类型，匹配到第一个即停止
                if (matchSingleProperty(SkinAttrType.BACKGROUND, mResourceManager, mView, skinType, skinValue)) {
                } else if (matchSingleProperty(SkinAttrType.TEXTCOLOR, mResourceManager, mView, skinType, skinValue)) {
                } else if (matchSingleProperty(SkinAttrType.TEXTCOLORHINT, mResourceManager, mView, skinType, skinValue)) {
                } else if (matchSingleProperty(SkinAttrType.SRC, mResourceManager, mView, skinType, skinValue)) {
                } else if (matchSingleProperty(SkinAttrType.BUTTON, mResourceManager, mView, skinType, skinValue)) {
                } else if (matchSingleProperty(SkinAttrType.LAYOUTWIDTH, mResourceManager, mView, skinType, skinValue)) {
                } else if (matchSingleProperty(SkinAttrType.LAYOUTHEIGHT, mResourceManager, mView, skinType, skinValue)) {
                } else if (matchSingleProperty(SkinAttrType.TEXTSIZE, mResourceManager, mView, skinType, skinValue)) {
                } else if (matchSingleProperty(SkinAttrType.TEXT_SIZE_EXT, mResourceManager, mView, skinType, skinValue)) {
                } else if (matchSingleProperty(SkinAttrType.TEXT_SIZE_IN_CURRENT_TEXTSIZE_STYLE, mResourceManager, mView, skinType, skinValue)) {

                } else if (matchSingleProperty(SkinAttrType.TEXT, mResourceManager, mView, skinType, skinValue)) {
                } else if (matchSingleProperty(SkinAttrType.DRAWABLESTART, mResourceManager, mView, skinType, skinValue)) {
                } else if (matchSingleProperty(SkinAttrType.DRAWABLELEFTA, mResourceManager, mView, skinType, skinValue)) {
                } else if (matchSingleProperty(SkinAttrType.DRAWABLELEFTABIG, mResourceManager, mView, skinType, skinValue)) {
                } else if (matchSingleProperty(SkinAttrType.DRAWABLETOP, mResourceManager, mView, skinType, skinValue)) {
                } else if (matchSingleProperty(SkinAttrType.DIVIDER, mResourceManager, mView, skinType, skinValue)) {
                }
            }
        } catch (Exception e) {

        }
    }


    private boolean matchSingleProperty( SkinAttrType mSkinAttrType, ResourceManager mResourceManager, View mView, String skinType,
                                         String skinValue ) throws Exception{
        boolean matchFlag = false;
        // The match is case-sensitive, so the type text in a tag must equal getAttrType exactly;
        // an unmatched type falls through every branch and is ignored.
        if (mSkinAttrType.getAttrType().equals(skinType)) {
            mSkinAttrType.apply(mView, skinValue, mResourceManager);
            matchFlag = true;
        } else {
            matchFlag = false;
        }
        return matchFlag;
    }

    /************************************主题替换方法结束***************************************/

    /************************************主题替换参数setTag的设置方法开始***************************************/

    /**
     * 只对view的setTag进行设置
     */
    private void changeAPropertyForSkinTag( View mView, String skinType, String skinValue ){
        try {
            //拼接新的skinTag
            String old_skin_tag = getOldSkinTag(mView);
            String new_skin_tag = getNewSkinTag(old_skin_tag, skinType, skinValue);
            mView.setTag(R.id.skin_tag, new_skin_tag);
        } catch (Exception ex) {

        }
    }

    /**
     * 获取默认的主题tag
     */
    private String getOldSkinTag( View mView ){
        // Empty when the view has no valid skin tag in either slot; an invalid keyed tag is
        // removed on the way.
        String old_skin_tag = "";
        if (mView.getTag(R.id.skin_tag) != null) {
            String skin_tag_value = mView.getTag(R.id.skin_tag).toString();
            //判断是否是主题需要要的tag
            if (isSkinTag(skin_tag_value)) {
                old_skin_tag = skin_tag_value;
            } else {
                //不是主题用的tag，清除skin_tag
                mView.setTag(R.id.skin_tag, null);
            }
        } else if (mView.getTag() != null) {
            //元素没有初始化，判断一下是不是主题用的
            String mMembersViewTag = mView.getTag().toString();
            if (isSkinTag(mMembersViewTag)) {
                old_skin_tag = mMembersViewTag;
                mView.setTag(R.id.skin_tag, mMembersViewTag);
                //将以前的tag清空
                mView.setTag(null);
            }
        }
        return old_skin_tag;
    }

    private String getNewSkinTag( String old_skin_tag, String skinType, String skinValue ){
        String new_skin_tag = "skin#";
        boolean isInClude = false;
        if (!old_skin_tag.equals("")) {
            if (isSkinTag(old_skin_tag)) {
                String[] old_skin_tag_array = old_skin_tag.split("#");
                String[] tmp_tag_array = old_skin_tag_array[1].split(";");
                String mSkinTypeTemp = "";
                String mSkinValueTemp = "";
                for (String mSkinTypeAndValue : tmp_tag_array) {
                    String[] mSkinTypeAndValueArray = mSkinTypeAndValue.split(":");
                    if (mSkinTypeAndValueArray.length == 2) {
                        mSkinTypeTemp = mSkinTypeAndValueArray[0];
                        mSkinValueTemp = mSkinTypeAndValueArray[1];
                        if (mSkinTypeTemp.equals(skinType)) {
                            mSkinValueTemp = skinValue;
                            isInClude = true;
                        }
                        new_skin_tag += mSkinTypeTemp + ":" + mSkinValueTemp + ";";
                    }
                }
            }
        }
        if (!isInClude) {
            // The trailing ';' does no harm, because split drops trailing empty strings when the
            // tag is read back.
            new_skin_tag += skinType + ":" + skinValue + ";";
        }
        return new_skin_tag;
    }
    /************************************主题替换参数setTag的设置方法结束***************************************/

}
