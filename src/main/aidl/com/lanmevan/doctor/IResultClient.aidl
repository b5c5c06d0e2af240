package com.lanmevan.doctor;

import android.os.Bundle;

interface IResultClient {
    void send(int resultCode, in Bundle resultData);
}
