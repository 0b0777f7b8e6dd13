package com.ixveza.zaixian.model.servvice.login

import com.evrirex.common.business.UserBll

/**
 * 登录服务：当前登录用户的信息
 */
object LoginServiceProvider {

    /** 登录用户的 tal_token，未登录时为空 */
    fun getTalToken(): String? = UserBll.getInstance().talToken
}
