package net.valvizo.user.utils;

/**
 *  
 * @description  用户模块工具类
 *
**/
public class UserUtils {

}
