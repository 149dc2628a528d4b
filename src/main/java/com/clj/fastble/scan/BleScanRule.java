/*
 * Read-only scan filter built through the nested Builder: the builder collects values, build
 * creates a fresh rule and applyTo copies every builder field into it, and the rule exposes them
 * only through getters. Builder setters return this so calls chain.
 */
package com.clj.fastble.scan;

import java.util.UUID;

/**
 * 扫描规则
 *
 */
public class BleScanRule {
    private UUID[] serviceUuids = null;
    private String[] deviceNames = null;
    private String deviceName = null;
    private boolean fuzzy = false;
    private boolean autoConnect = false;
    /**
     * The default of 10000 applies when the builder's setTimeout is never called.
     */
    private long timeout = 10000;

    public UUID[] getServiceUuids() {
        return serviceUuids;
    }

    public String[] getDeviceNames() {
        return deviceNames;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean getFuzzy() {
        return fuzzy;
    }

    public boolean getAutoConnect() {
        return autoConnect;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Only service UUIDs, fuzzy and timeout have setters here; deviceNames, deviceName and
     * autoConnect keep their defaults of null, null and false.
     */
    public static class Builder {
        private UUID[] serviceUuids = null;
        private String[] deviceNames = null;
        private String deviceName = null;
        private boolean fuzzy = false;
        private boolean autoConnect = false;
        private long timeout = 10000;

        /**
         * 设置广播中 serviceUuid字段的过滤规则。
         *
         * @param serviceUuids 设备的uuid广播
         * @return builder
         */
        public Builder setServiceUuids(UUID[] serviceUuids) {
            this.serviceUuids = serviceUuids;
            return this;
        }

        /**
         * 设置设备名称是否模糊匹配
         *
         * @param fuzzy 是否模糊匹配
         * @return builder
         */
        public Builder setFuzzy(boolean fuzzy) {
            this.fuzzy = fuzzy;
            return this;
        }

        /**
         * 设置扫描超时时间
         *
         * @param timeout 默认10000
         * @return builder
         */
        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Arrays are copied by reference, so rules built from one builder share the same UUID
         * array, and later edits to its elements show in each.
         */
        void applyTo(BleScanRule bleScanRule) {
            bleScanRule.serviceUuids = serviceUuids;
            bleScanRule.deviceNames = deviceNames;
            bleScanRule.deviceName = deviceName;
            bleScanRule.fuzzy = fuzzy;
            bleScanRule.autoConnect = autoConnect;
            bleScanRule.timeout = timeout;
        }

        /**
         * Each call returns a new rule, so the builder can be reused.
         */
        public BleScanRule build() {
            BleScanRule bleScanRule = new BleScanRule();
            applyTo(bleScanRule);
            return bleScanRule;
        }
    }
}
