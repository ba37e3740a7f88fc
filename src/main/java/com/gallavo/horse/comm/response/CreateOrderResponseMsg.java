/*
 * Order-creation response whose nested order object carries the trade number and external order
 * number.
 */
package com.gallavo.horse.comm.response;

public class CreateOrderResponseMsg extends GallavoResponseMsg {
    public OrderInfo order;
    public class OrderInfo
    {
        public String trade_no;
        public String ext_order_no;
    }

}
