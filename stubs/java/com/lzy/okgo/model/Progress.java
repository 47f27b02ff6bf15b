// Stands in for OkGo 3 (com.lzy.okgo): the transfer progress type of the callback (this replacement reports none).
package com.lzy.okgo.model;

public class Progress {
}
