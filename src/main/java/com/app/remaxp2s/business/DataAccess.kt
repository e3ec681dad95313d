package com.app.remaxp2s.business
