package com.dravivan.business.modules.demo.entities.local;

/**
 * @Package: com.dravivan.business.modules.demo.entities.local
 * @ClassName: MsgEntity
 * @Description: 一对一消息
 */
public class MsgEntity {
}
