package net.valvizo.Proxy;

import net.valvizo.proxy.ProxyFactory;

/**
 * 老的名字，同 ProxyFactory
 */
public class AccelerateProxyFactory extends ProxyFactory {
}
