package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay;

import java.io.Serializable;

public class OrderSuccessContentEntity implements Serializable {
}
