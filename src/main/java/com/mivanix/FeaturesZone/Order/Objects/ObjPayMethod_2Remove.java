package com.mivanix.FeaturesZone.Order.Objects;

import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderPaymentMethod;

// old name of ObjOrderPaymentMethod
public class ObjPayMethod_2Remove extends ObjOrderPaymentMethod {
}
