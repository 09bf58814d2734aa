package com.dorbevel.util;

/*SYNTHETIC*/ class OpmnHelper$1 {
}
