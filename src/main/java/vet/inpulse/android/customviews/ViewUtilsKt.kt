package vet.inpulse.android.customviews
